/*
 * Shared base that Gson fills with Status and MSG as strings, on top of the inherited IsAppOUT
 * flag; subclasses add their own list fields.
 */
package com.v2s.v2s_dynamic.models;

import com.google.gson.annotations.SerializedName;

/** Status ("1" = success) and message; the base of the B2B answers that carry a list or a result. */
public class StatusMessageModel extends ModelIsAppLogout {

    @SerializedName("Status")
    private String status;
    @SerializedName("MSG")
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMSG() {
        return msg;
    }
}
