/*
 * Holds a ledger answer: the inherited status and message, plus a Data list of entries that each
 * have a date, description, credit, debit and balance.
 */
package com.v2s.v2s_dynamic.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LedgerModel extends StatusMessageModel {

    @SerializedName("Data")
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    /**
     * A static nested class, so Gson can build each entry without an enclosing instance.
     */
    public static class Datum {
        @SerializedName("Date")
        private String date;
        @SerializedName("Description")
        private String description;
        /**
         * Credit, Debit and Balance are strings as sent; any sum or comparison needs parsing
         * first, and a missing key leaves null.
         */
        @SerializedName("Credit")
        private String credit;
        @SerializedName("Debit")
        private String debit;
        @SerializedName("Balance")
        private String balance;

        public String getDate() {
            return date;
        }

        public String getDescription() {
            return description;
        }

        public String getCredit() {
            return credit;
        }

        public String getDebit() {
            return debit;
        }

        public String getBalance() {
            return balance;
        }
    }
}
