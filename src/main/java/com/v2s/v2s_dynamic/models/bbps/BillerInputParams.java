/*
 * Read with the field names as JSON keys; an absent key leaves its field null, including minLength
 * or maxLength, so any parsing must handle null.
 */
package com.v2s.v2s_dynamic.models.bbps;

/** One input a biller needs; lengths come as strings. */
public class BillerInputParams {

    private String paramName, dataType, minLength, maxLength;

    public String getParamName() {
        return paramName;
    }

    public String getDataType() {
        return dataType;
    }

    public String getMinLength() {
        return minLength;
    }

    public String getMaxLength() {
        return maxLength;
    }
}
