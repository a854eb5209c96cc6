/*
 * Collects biller inputs in insertion order through addObject. getFetchBillInputObjects hands out
 * the same list object, so adding to it changes this instance.
 */
package com.v2s.v2s_dynamic.models.bbps;

import java.util.ArrayList;
import java.util.List;

/** The biller inputs sent as Param_JArray: [{"key": name, "value": text}, ...] (Jackson). */
public class FetchBillInputObject {

    private final List<InputObject> fetchBillInputObjects = new ArrayList<>();

    public void addObject(InputObject inputObject) {
        fetchBillInputObjects.add(inputObject);
    }

    public List<InputObject> getFetchBillInputObjects() {
        return fetchBillInputObjects;
    }

    /**
     * A non-static inner class, so each InputObject needs an outer instance to be created, e.g.
     * outer.new InputObject().
     */
    public class InputObject {
        public String key;
        public String value;

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
