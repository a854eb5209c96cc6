/*
 * Holds the result of a bill payment, read only through getters. The class has no setters, so
 * every value comes from Gson parsing the server's JSON into this type, alongside whatever
 * ModelIsAppLogout adds.
 */
package com.v2s.v2s_dynamic.models.bbps;

import com.google.gson.annotations.SerializedName;
import com.v2s.v2s_dynamic.models.ModelIsAppLogout;

/** Result of a bill payment (JSON keys are the field names, Status aside). */
public class PayBillResponse extends ModelIsAppLogout {

    /**
     * Reads the JSON key Status and stays 0 when that key is absent.
     */
    @SerializedName("Status")
    private int status;
    /**
     * Each field is filled from a key spelled exactly like the field, so renaming one means it is
     * no longer filled; a missing key leaves it null.
     */
    private String Result, Transaction_ID, Biller_Name, Consumer_Number, Bill_Period, Due_Date,
            Customer_Convenience_Fees, Transaction_Date_and_Time, Payment_Mode, Transaction_Status;

    public int getStatus() {
        return status;
    }

    public String getResult() {
        return Result;
    }

    public String getTransaction_ID() {
        return Transaction_ID;
    }

    public String getBiller_Name() {
        return Biller_Name;
    }

    public String getConsumer_Number() {
        return Consumer_Number;
    }

    public String getBill_Period() {
        return Bill_Period;
    }

    public String getDue_Date() {
        return Due_Date;
    }

    public String getCustomer_Convenience_Fees() {
        return Customer_Convenience_Fees;
    }

    public String getTransaction_Date_and_Time() {
        return Transaction_Date_and_Time;
    }

    public String getPayment_Mode() {
        return Payment_Mode;
    }

    public String getTransaction_Status() {
        return Transaction_Status;
    }
}
