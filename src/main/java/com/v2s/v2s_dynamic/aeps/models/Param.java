/*
 * Maps one Param element with Simple XML; if the name or value attribute is absent, that field
 * stays null.
 */
package com.v2s.v2s_dynamic.aeps.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** A Param (name, value) of the PID data's additional_info. */
@Root(name = "Param", strict = false)
public class Param {

    @Attribute(name = "name", required = false)
    public String name;

    @Attribute(name = "value", required = false)
    public String value;
}
