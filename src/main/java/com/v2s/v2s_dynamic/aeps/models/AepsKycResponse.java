/*
 * Gson model of a KYC reply, holding the integer Status and the Msg text, plus whatever
 * ModelIsAppLogout maps.
 */
package com.v2s.v2s_dynamic.aeps.models;

import com.google.gson.annotations.SerializedName;
import com.v2s.v2s_dynamic.models.ModelIsAppLogout;

public class AepsKycResponse extends ModelIsAppLogout {

    @SerializedName("Status")
    private int status;
    @SerializedName("Msg")
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
