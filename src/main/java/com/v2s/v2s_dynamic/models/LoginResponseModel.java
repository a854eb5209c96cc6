/*
 * Holds the login answer read by Gson; unlike most answers it does not extend the session-flag
 * base.
 */
package com.v2s.v2s_dynamic.models;

import com.google.gson.annotations.SerializedName;

public class LoginResponseModel {

    /**
     * Status is a String here, so compare it as text, not as a number.
     */
    @SerializedName("Status")
    private String status;
    @SerializedName("MSG")
    private String msg;
    /**
     * The JSON key IsVerified maps to verified; a missing key reads as false.
     */
    @SerializedName("IsVerified")
    private boolean verified;
    @SerializedName("MemberID")
    private String memberID;
    @SerializedName("Name")
    private String name;
    @SerializedName("Balance")
    private String balance;
    @SerializedName("CompanyNews")
    private String companyNews;
    /**
     * Kept exactly as the server sends it; nothing in this class checks or changes it.
     */
    @SerializedName("AccessToken")
    private String accessToken;

    public String getStatus() {
        return status;
    }

    public String getMSG() {
        return msg;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getMemberID() {
        return memberID;
    }

    public String getName() {
        return name;
    }

    public String getBalance() {
        return balance;
    }

    public String getCompanyNews() {
        return companyNews;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
