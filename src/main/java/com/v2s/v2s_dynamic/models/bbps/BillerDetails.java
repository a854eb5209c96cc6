/*
 * Describes one biller: its id, name, category and the inputs it requires, read with the field
 * names as JSON keys; it does not extend the session-flag base.
 */
package com.v2s.v2s_dynamic.models.bbps;

import java.util.List;

public class BillerDetails {

    private String billerId, billerName, billerCategory;
    private List<BillerInputParams> billerInputParams;

    public List<BillerInputParams> getBillerInputParams() {
        return billerInputParams;
    }

    public String getBillerId() {
        return billerId;
    }

    public String getBillerName() {
        return billerName;
    }

    public String getBillerCategory() {
        return billerCategory;
    }
}
