/*
 * Holds a status-and-message answer with a Data list of entries, each pairing an OperatorName with
 * an OpCode; a missing Data key leaves the list null.
 */
package com.v2s.v2s_dynamic.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrepaidMobileOperatorsModel extends StatusMessageModel {

    @SerializedName("Data")
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    public static class Datum {
        @SerializedName("OperatorName")
        private String operatorName;
        @SerializedName("OpCode")
        private String opCode;

        public String getOperatorName() {
            return operatorName;
        }

        public String getOpCode() {
            return opCode;
        }
    }
}
