/*
 * Maps the PID data XML into nested objects with Simple XML. Resp carries the capture result
 * attributes and DeviceInfo the device attributes with its Param list. Skey and Data each hold an
 * attribute plus a text body, and Hmac is plain element text. Every part is optional and strict =
 * false skips unknown content, so any element field can be null after parsing.
 */
package com.v2s.v2s_dynamic.aeps.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import java.util.ArrayList;
import java.util.List;

/** The PID data XML an RD (fingerprint) service returns from a capture. */
@Root(name = "PidData", strict = false)
public class PidData {

    @Element(name = "Resp", required = false)
    public Resp _Resp;

    @Element(name = "DeviceInfo", required = false)
    public DeviceInfo _DeviceInfo;

    @Element(name = "Skey", required = false)
    public Skey _Skey;

    @Element(name = "Hmac", required = false)
    public String _Hmac;

    @Element(name = "Data", required = false)
    public Data _Data;

    @Root(name = "Resp", strict = false)
    public static class Resp {
        /**
         * One annotation maps each listed field to the attribute of the same name; all of them
         * stay strings, so counts and scores must be parsed before use.
         */
        @Attribute(required = false)
        public String errCode, errInfo, fCount, fType, iCount, iType, pCount, pType, nmPoints, qScore;
    }

    @Root(name = "DeviceInfo", strict = false)
    public static class DeviceInfo {
        @Attribute(required = false)
        public String dpId, rdsId, rdsVer, dc, mi, mc;

        /**
         * Initialized so that add_info, and its params list, is not null when the element is
         * absent; a present element replaces it with the parsed instance.
         */
        @Element(name = "additional_info", required = false)
        public AdditionalInfo add_info = new AdditionalInfo();
    }

    @Root(name = "additional_info", strict = false)
    public static class AdditionalInfo {
        @ElementList(entry = "Param", inline = true, required = false)
        public List<Param> params = new ArrayList<>();
    }

    @Root(name = "Skey", strict = false)
    public static class Skey {
        @Attribute(required = false)
        public String ci;

        @Text(required = false)
        public String value;
    }

    @Root(name = "Data", strict = false)
    public static class Data {
        @Attribute(required = false)
        public String type;

        @Text(required = false)
        public String value;
    }
}
