/*
 * Holds a status-and-message answer whose list sits under the key State, not Data; each entry
 * exposes only Txt.
 */
package com.v2s.v2s_dynamic.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatesModel extends StatusMessageModel {

    @SerializedName("State")
    private List<State> state;

    public List<State> getState() {
        return state;
    }

    public static class State {
        @SerializedName("Txt")
        private String txt;

        public String getTxt() {
            return txt;
        }
    }
}
