/*
 * Holds a status-and-message answer with a Data list of bill payment records. The record fields
 * have no @SerializedName, so the JSON keys must match the underscored, capitalised field names
 * exactly.
 */
package com.v2s.v2s_dynamic.models.bbps;

import com.google.gson.annotations.SerializedName;
import com.v2s.v2s_dynamic.models.StatusMessageModel;

import java.util.List;

public class BBPSReports extends StatusMessageModel {

    @SerializedName("Data")
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        /**
         * All six are strings; a key missing from a record leaves its field null.
         */
        private String Transaction_ID, Biller_Name, Consumer_Number, Amount, Status, Date;

        public String getTransaction_ID() {
            return Transaction_ID;
        }

        public String getBiller_Name() {
            return Biller_Name;
        }

        public String getConsumer_Number() {
            return Consumer_Number;
        }

        public String getAmount() {
            return Amount;
        }

        public String getStatus() {
            return Status;
        }

        public String getDate() {
            return Date;
        }
    }
}
