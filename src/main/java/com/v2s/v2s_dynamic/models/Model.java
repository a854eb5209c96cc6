/*
 * Reads Status as a string and reads the key Message, not MSG, along with the inherited session
 * flag.
 */
package com.v2s.v2s_dynamic.models;

import com.google.gson.annotations.SerializedName;

/** Result of adding or updating a member. */
public class Model extends ModelIsAppLogout {

    @SerializedName("Status")
    private String status;
    @SerializedName("Message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
