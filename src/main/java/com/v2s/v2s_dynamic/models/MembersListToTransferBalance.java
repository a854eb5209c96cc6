/*
 * Holds a status-and-message answer with a Data list of members; Gson reads each one from the keys
 * MemID, Name, Mobile, Balance and Post.
 */
package com.v2s.v2s_dynamic.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MembersListToTransferBalance extends StatusMessageModel {

    @SerializedName("Data")
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        @SerializedName("MemID")
        private String memID;
        @SerializedName("Name")
        private String name;
        @SerializedName("Mobile")
        private String mobile;
        /**
         * A string as sent; parsing it into a number is left to the caller, and a missing key
         * leaves null.
         */
        @SerializedName("Balance")
        private String balance;
        @SerializedName("Post")
        private String post;

        public String getMemID() {
            return memID;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getBalance() {
            return balance;
        }

        public String getPost() {
            return post;
        }
    }
}
