/*
 * Holds the version details, parsed with the field names as the keys; it has no base class, so
 * there is no session flag here.
 */
package com.v2s.v2s_dynamic.models;

/** The remote-config "versionDetails" value, e.g.
 * {"versionCode":42,"title":"..","message":"..","isForceUpdate":false,"isMessageOnly":false}. */
public class VersionResponseModel {

    private int versionCode;
    private String title;
    private String message;
    /**
     * The key is isForceUpdate, as written; both booleans default to false when their key is
     * absent.
     */
    private boolean isForceUpdate;
    private boolean isMessageOnly;

    public int getVersionCode() {
        return versionCode;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean getIsForceUpdate() {
        return isForceUpdate;
    }

    public boolean isMessageOnly() {
        return isMessageOnly;
    }
}
