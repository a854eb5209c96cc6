/*
 * Holds a status-and-message answer with a Data list of plans, each read from the Amount, Validity
 * and Description keys.
 */
package com.v2s.v2s_dynamic.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PlanResponseModel extends StatusMessageModel {

    @SerializedName("Data")
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * Serializable, so a single plan can be passed on through Java serialization; its three
     * strings need nothing more.
     */
    public static class Data implements Serializable {
        @SerializedName("Amount")
        private String amount;
        @SerializedName("Validity")
        private String validity;
        @SerializedName("Description")
        private String description;

        public String getAmount() {
            return amount;
        }

        public String getValidity() {
            return validity;
        }

        public String getDescription() {
            return description;
        }
    }
}
