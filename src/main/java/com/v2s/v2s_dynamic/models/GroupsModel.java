/*
 * Holds a status-and-message answer whose Data key is a list of entries, each exposing only Name1;
 * the list is null when the key is absent.
 */
package com.v2s.v2s_dynamic.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupsModel extends StatusMessageModel {

    @SerializedName("Data")
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        @SerializedName("Name1")
        private String name1;

        public String getName1() {
            return name1;
        }
    }
}
