/*
 * Gson model of the bank list response. The Data array maps to BankDetails, each pairing a bank
 * name with its IINNo value, and getData returns null when the key is absent.
 */
package com.v2s.v2s_dynamic.aeps.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AepsBanks {

    @SerializedName("Data")
    private List<BankDetails> data;

    public List<BankDetails> getData() {
        return data;
    }

    public static class BankDetails {
        @SerializedName("BankName")
        private String bankName;
        @SerializedName("IINNo")
        private String iinNo;

        public String getBankName() {
            return bankName;
        }

        public String getIINNo() {
            return iinNo;
        }
    }
}
