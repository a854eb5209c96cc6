/*
 * Holds a fetched bill as Gson reads it: status and message, the bill details, the amount options
 * and whether the amount may be edited. Keys with @SerializedName use the server's spelling; every
 * other field must match its JSON key exactly.
 */
package com.v2s.v2s_dynamic.models.bbps;

import com.google.gson.annotations.SerializedName;
import com.v2s.v2s_dynamic.models.ModelIsAppLogout;

import java.util.List;

public class FetchBillResponse extends ModelIsAppLogout {

    @SerializedName("Status")
    private int status;
    @SerializedName("MSG")
    private String msg;
    /**
     * Postdata_1, Postdata_2 and first_input are kept as plain strings; nothing here reads their
     * contents.
     */
    @SerializedName("Postdata_1")
    private String postdata1;
    @SerializedName("Postdata_2")
    private String postdata2;
    @SerializedName("first_input")
    private String firstInput;
    private String billAmount, billNumber, customerName, billPeriod, billDate, dueDate, convenienceFees,
            editableAmountMessage, odr;
    /**
     * An int, not a boolean; a missing key reads as 0.
     */
    private int isAmountEditable;
    /**
     * Null when the key is absent, so check it before iterating.
     */
    private List<AmountOption> amountOptions;

    public int getStatus() {
        return status;
    }

    public String getMSG() {
        return msg;
    }

    public int getIsAmountEditable() {
        return isAmountEditable;
    }

    public List<AmountOption> getAmountOptions() {
        return amountOptions;
    }

    public String getPostdata1() {
        return postdata1;
    }

    public String getPostdata2() {
        return postdata2;
    }

    public String getFirstInput() {
        return firstInput;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getBillPeriod() {
        return billPeriod;
    }

    public String getBillDate() {
        return billDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getConvenienceFees() {
        return convenienceFees;
    }

    public String getEditableAmountMessage() {
        return editableAmountMessage;
    }

    public String getOdr() {
        return odr;
    }

    /**
     * Each option is a name and value pair of strings; amountValue needs parsing before any
     * arithmetic.
     */
    public static class AmountOption {
        private String amountName, amountValue;

        public String getAmountName() {
            return amountName;
        }

        public String getAmountValue() {
            return amountValue;
        }
    }
}
