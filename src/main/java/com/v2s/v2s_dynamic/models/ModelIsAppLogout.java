/*
 * Base of every answer that carries IsAppOUT. Gson fills this private field through any subclass,
 * and a missing key reads as false.
 */
package com.v2s.v2s_dynamic.models;

import com.google.gson.annotations.SerializedName;

/** The server's session flag: true when the access token sent was replaced by a later login. */
public class ModelIsAppLogout {

    @SerializedName("IsAppOUT")
    private boolean isAppOut;

    public boolean isAppOut() {
        return isAppOut;
    }
}
