/*
 * The empty initial list keeps getData non-null when Data is absent, but an explicit JSON null
 * still overwrites it with null.
 */
package com.v2s.v2s_dynamic.models.bbps;

import com.google.gson.annotations.SerializedName;
import com.v2s.v2s_dynamic.models.StatusMessageModel;

import java.util.ArrayList;
import java.util.List;

public class BillerListResponse extends StatusMessageModel {

    @SerializedName("Data")
    private List<BillerDetails> data = new ArrayList<>();

    public List<BillerDetails> getData() {
        return data;
    }
}
