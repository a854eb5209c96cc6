/*
 * Holds a status-and-message answer with a Data list of records; Gson reads each one from OrderID,
 * MobileNumber, Operator, Amount, Status and Date.
 */
package com.v2s.v2s_dynamic.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RechargeHistoryModel extends StatusMessageModel {

    @SerializedName("Data")
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    public static class Datum {
        @SerializedName("OrderID")
        private String orderID;
        @SerializedName("MobileNumber")
        private String mobileNumber;
        @SerializedName("Operator")
        private String operator;
        @SerializedName("Amount")
        private String amount;
        /**
         * This Status belongs to a single record and is separate from the answer's own inherited
         * Status; both are strings.
         */
        @SerializedName("Status")
        private String status;
        /**
         * Date and Amount stay strings exactly as sent; nothing here parses or orders them.
         */
        @SerializedName("Date")
        private String date;

        public String getOrderID() {
            return orderID;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public String getOperator() {
            return operator;
        }

        public String getAmount() {
            return amount;
        }

        public String getStatus() {
            return status;
        }

        public String getDate() {
            return date;
        }
    }
}
