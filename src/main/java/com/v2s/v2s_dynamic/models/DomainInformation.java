/*
 * Gson fills one field per JSON key. Any key the server leaves out gives a null string, or 0 for
 * Status, so callers must cope with missing branding and contact values.
 */
package com.v2s.v2s_dynamic.models;

import com.google.gson.annotations.SerializedName;

/** Answer of the app-start domain validation: status and the domain's branding. */
public class DomainInformation {

    @SerializedName("Status")
    private int status;
    @SerializedName("ValidatedDomain")
    private String validatedDomain;
    @SerializedName("CompanyName")
    private String companyName;
    /**
     * All three color values stay raw strings; converting them, and handling a malformed one, is
     * left to the caller.
     */
    @SerializedName("ActionBarColor")
    private String actionBarColor;
    @SerializedName("ButtonColor")
    private String buttonColor;
    @SerializedName("TextColor")
    private String textColor;
    @SerializedName("SupportNumber")
    private String supportNumber;
    @SerializedName("SupportEmail")
    private String supportEmail;
    /**
     * Logo is also a plain string; its form is not checked here.
     */
    @SerializedName("Logo")
    private String logo;
    @SerializedName("Message")
    private String message;

    public int getStatus() {
        return status;
    }

    public String getValidatedDomain() {
        return validatedDomain;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getActionBarColor() {
        return actionBarColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getSupportNumber() {
        return supportNumber;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public String getLogo() {
        return logo;
    }

    public String getMessage() {
        return message;
    }
}
