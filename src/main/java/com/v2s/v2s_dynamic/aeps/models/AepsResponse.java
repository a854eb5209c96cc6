/*
 * Holds an AEPS transaction answer that Gson reads from the JSON keys Status, MSG, Balance and
 * RefNo, together with the inherited IsAppOUT session flag; the getters return the fields
 * unchanged.
 */
package com.v2s.v2s_dynamic.aeps.models;

import com.google.gson.annotations.SerializedName;
import com.v2s.v2s_dynamic.models.ModelIsAppLogout;

public class AepsResponse extends ModelIsAppLogout {

    @SerializedName("Status")
    private int status;
    @SerializedName("MSG")
    private String msg;
    @SerializedName("Balance")
    private String balance;
    @SerializedName("RefNo")
    private String refNo;

    /**
     * Exposes the inherited session flag under a second name and always returns the same value as
     * isAppOut().
     */
    public boolean getIsAppOUT() {
        return isAppOut();
    }

    public int getStatus() {
        return status;
    }

    public String getMSG() {
        return msg;
    }

    public String getBalance() {
        return balance;
    }

    public String getRefNo() {
        return refNo;
    }

    @Override
    public String toString() {
        return "Status: " + status + "\nMSG: " + msg + "\nBalance: " + balance + "\nRefNo: " + refNo
                + "\nIsAppOUT: " + isAppOut();
    }
}
