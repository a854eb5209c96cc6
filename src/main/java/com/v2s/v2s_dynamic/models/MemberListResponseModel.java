/*
 * Holds the member list answer: the inherited status, message and session flag, plus a Data list
 * of MemberDetails. MemberDetails fields have no @SerializedName, so Gson matches JSON keys to the
 * Java field names exactly, case included. A key spelled any other way leaves its field null.
 */
package com.v2s.v2s_dynamic.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** The distributor's members with their details (JSON keys are the field names). */
public class MemberListResponseModel extends StatusMessageModel {

    @SerializedName("Data")
    private List<MemberDetails> data;

    public List<MemberDetails> getData() {
        return data;
    }

    /**
     * Serializable, so one member can be passed on through Java serialization; all of its fields
     * are strings, so it needs no other serializable types.
     */
    public static class MemberDetails implements Serializable {
        /**
         * Renaming any of these fields changes the JSON key it reads from, so names such as
         * sponserId and nameOnPANcard must stay as they are spelled.
         */
        private String memID, name, mobile, email, age, company, address1, city, panNumber, nameOnPANcard,
                userId, pinCode, gender, status, sponserId, minbal, capping, column1, state;

        public String getMemID() {
            return memID;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getAge() {
            return age;
        }

        public String getCompany() {
            return company;
        }

        public String getAddress1() {
            return address1;
        }

        public String getCity() {
            return city;
        }

        public String getPanNumber() {
            return panNumber;
        }

        public String getNameOnPANcard() {
            return nameOnPANcard;
        }

        public String getUserId() {
            return userId;
        }

        public String getPinCode() {
            return pinCode;
        }

        public String getGender() {
            return gender;
        }

        public String getStatus() {
            return status;
        }

        public String getSponserId() {
            return sponserId;
        }

        public String getMinbal() {
            return minbal;
        }

        public String getCapping() {
            return capping;
        }

        public String getColumn1() {
            return column1;
        }

        public String getState() {
            return state;
        }
    }
}
