/*
 * Filled from outside only through setters, with no getters, so the values leave only through the
 * JSON serialisation the class note describes. The nested capture travels inside the same object.
 */
package com.v2s.v2s_dynamic.aeps.models;

/** The AEPS request sent as JSON (keys are the field names); type 1 balance enquiry, 2 withdrawal. */
public class AepsRequestModel {

    private String aadhaar, mobile, bank, device, username, password;
    /**
     * Unset ints serialise as 0, so a balance enquiry that never calls setAmount sends amount 0;
     * amount holds whole units only.
     */
    private int amount, type;
    /**
     * Primitive doubles, so an unset coordinate is sent as 0.0 rather than left out.
     */
    private double latitude, longitude;
    /**
     * Stays null unless setCaptureResponse is called; Gson leaves null fields out by default.
     */
    private CaptureResponse captureResponse;

    public void setAadhaar(String aadhaar) {
        this.aadhaar = aadhaar;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCaptureResponse(CaptureResponse captureResponse) {
        this.captureResponse = captureResponse;
    }

    /** The fingerprint capture (PID data) the request carries. */
    public class CaptureResponse {
        /**
         * As an inner, non-static class, an instance is created through an AepsRequestModel, for
         * example model.new CaptureResponse(), and holds a reference to it. Field names such as
         * fCount, dpID and piddata become the JSON keys unchanged, so renaming any of them changes
         * the request format.
         */
        private String errCode, errInfo, fCount, fType, iType, pType, nmPoints, qScore, dpID, rdsID, rdsVer,
                dc, mi, mc, sysid, ci, sessionKey, hmac, pidDatatype, piddata;
        /**
         * The two counts are ints, while every other capture value, numeric-looking ones like
         * fCount and qScore included, is a string kept as received.
         */
        private int iCount, pCount;

        /**
         * Setters only assign; no value is checked or converted.
         */
        public void setErrCode(String errCode) {
            this.errCode = errCode;
        }

        public void setErrInfo(String errInfo) {
            this.errInfo = errInfo;
        }

        public void setFCount(String fCount) {
            this.fCount = fCount;
        }

        public void setFType(String fType) {
            this.fType = fType;
        }

        public void setIType(String iType) {
            this.iType = iType;
        }

        public void setPType(String pType) {
            this.pType = pType;
        }

        public void setNmPoints(String nmPoints) {
            this.nmPoints = nmPoints;
        }

        public void setQScore(String qScore) {
            this.qScore = qScore;
        }

        public void setDpID(String dpID) {
            this.dpID = dpID;
        }

        public void setRdsID(String rdsID) {
            this.rdsID = rdsID;
        }

        public void setRdsVer(String rdsVer) {
            this.rdsVer = rdsVer;
        }

        public void setDc(String dc) {
            this.dc = dc;
        }

        public void setMi(String mi) {
            this.mi = mi;
        }

        public void setMc(String mc) {
            this.mc = mc;
        }

        public void setSysid(String sysid) {
            this.sysid = sysid;
        }

        public void setCi(String ci) {
            this.ci = ci;
        }

        public void setSessionKey(String sessionKey) {
            this.sessionKey = sessionKey;
        }

        public void setHmac(String hmac) {
            this.hmac = hmac;
        }

        public void setPidDatatype(String pidDatatype) {
            this.pidDatatype = pidDatatype;
        }

        public void setPiddata(String piddata) {
            this.piddata = piddata;
        }

        public void setICount(int iCount) {
            this.iCount = iCount;
        }

        public void setPCount(int pCount) {
            this.pCount = pCount;
        }
    }
}
