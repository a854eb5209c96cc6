/*
 * Carries the agent's AEPS KYC state as Gson reads it from JSON, with the messages and display
 * hints that go with it. The class is Serializable but its superclass is not. So after Java
 * serialization the inherited IsAppOUT flag is rebuilt by the superclass constructor and comes
 * back as false.
 */
package com.v2s.v2s_dynamic.aeps.models;

import com.google.gson.annotations.SerializedName;
import com.v2s.v2s_dynamic.models.ModelIsAppLogout;

import java.io.Serializable;

/** AEPS KYC state of the agent. IsKYC: 0 none (form), 1 pending, 2 approved, 3 rejected (retry). */
public class KycStatusResponse extends ModelIsAppLogout implements Serializable {

    @SerializedName("Status")
    private int status;
    @SerializedName("IsKYC")
    private int isKYC;
    /**
     * Read from a JSON boolean; if the key is missing, it stays false.
     */
    @SerializedName("ShowRetryButton")
    private boolean showRetryButton;
    @SerializedName("Mobile")
    private String mobile;
    /**
     * Kept as the raw string the server sends; nothing here turns it into a color or checks it.
     */
    @SerializedName("MsgColor")
    private String msgColor;
    @SerializedName("Retailer")
    private String retailer;
    @SerializedName("Alert")
    private String alert;
    @SerializedName("Msg")
    private String msg;
    @SerializedName("Pancard")
    private String pancard;

    public int getStatus() {
        return status;
    }

    public int getIsKYC() {
        return isKYC;
    }

    public boolean isShowRetryButton() {
        return showRetryButton;
    }

    public String getMsgColor() {
        return msgColor;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRetailer() {
        return retailer;
    }

    public String getAlert() {
        return alert;
    }

    public String getMsg() {
        return msg;
    }

    public String getPancard() {
        return pancard;
    }
}
