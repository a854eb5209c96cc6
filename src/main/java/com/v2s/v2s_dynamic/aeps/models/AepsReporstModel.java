/*
 * Gson model of the AEPS report response: an integer Status, a MSG message and a Data list of
 * transactions, plus the fields inherited from ModelIsAppLogout.
 */
package com.v2s.v2s_dynamic.aeps.models;

import com.google.gson.annotations.SerializedName;
import com.v2s.v2s_dynamic.models.ModelIsAppLogout;

import java.util.List;

public class AepsReporstModel extends ModelIsAppLogout {

    @SerializedName("Status")
    private int status;
    /**
     * The JSON key here is upper-case MSG, unlike Msg in AepsKycResponse, so the two models cannot
     * share one field.
     */
    @SerializedName("MSG")
    private String msg;
    @SerializedName("Data")
    private List<Data> data;

    public int getStatus() {
        return status;
    }

    public String getMSG() {
        return msg;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Every transaction field, amount included, is kept as a string exactly as sent.
     */
    public static class Data {
        @SerializedName("Id")
        private String id;
        @SerializedName("Date")
        private String date;
        @SerializedName("Amount")
        private String amount;
        @SerializedName("BankName")
        private String bankName;
        @SerializedName("Status")
        private String status;

        public String getId() {
            return id;
        }

        public String getDate() {
            return date;
        }

        public String getAmount() {
            return amount;
        }

        public String getBankName() {
            return bankName;
        }

        public String getStatus() {
            return status;
        }
    }
}
