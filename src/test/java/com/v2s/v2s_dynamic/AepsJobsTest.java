/*
 * Robolectric tests that drive the AEPS screens through phone and then check both the UI and
 * server.state. Each test logs in as retailer1, whose wallet the balance checks treat as starting
 * at 10000. Withdrawals need a pair of scanner replies (INFO, then CAPTURE) fed in by scan. KYC
 * tests first get past a permission and a Play services prompt, and the reports test reuses two
 * withdrawals to filter and settle.
 */
package com.v2s.v2s_dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.v2s.v2s_dynamic.activities.SampleActivity;
import com.v2s.v2s_dynamic.aeps.AepsActivity;
import com.v2s.v2s_dynamic.aeps.AepsKycActivity;

import org.junit.Test;

import java.util.Calendar;
import java.util.Map;

import host.Phone;

/**
 * AEPS balance enquiry and withdrawal, AEPS KYC, AEPS reports and settlement.
 */
public class AepsJobsTest extends JobTest {

    /** The AEPS screen with location allowed; the app then asks to turn on location (no Play services here). */
    private void openAeps() {
        login("retailer1", "retail@123", RETAILER);
        phone.click("btnAeps").answerPermissions(true);
        // Granting location first brings up the Turn on Location dialog, and its positive button
        // sends the location settings intent, the first intent recorded in phone.outside.
        assertEquals("Turn on Location", shadowOf((android.app.AlertDialog) phone.dialog()).getTitle().toString());
        phone.button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, phone.outside.get(0).getAction());
    }

    private void fill(int bank, String aadhaar, String mobile, String amount) {
        // bank is a spinner position; position 1 is the one the withdrawal test shows as State
        // Bank of India.
        phone.pick("spinnerBank", bank).type("etAdhaarNo", aadhaar).type("etNumber", mobile).type("etAmount", amount);
    }

    /** The scanner's RD service answers INFO and CAPTURE as given. */
    private void scan(Intent info, String pidData) {
        phone.answer(Activity.RESULT_OK, info);
        // A null pidData leaves CAPTURE unanswered, for cases where the INFO reply already stops
        // the flow.
        if (pidData != null) phone.answer(Activity.RESULT_OK, new Intent().putExtra("PID_DATA", pidData));
    }

    private void withdraw(String amount) {
        // The Aadhaar and customer mobile are fixed, so repeated withdrawals differ only in
        // amount.
        fill(1, "123412341234", "9876543210", amount);
        phone.click("tvProceed");
        scan(Phone.scannerInfo("READY"), Phone.capture("0", "Capture Success"));
    }

    @Test
    public void withdrawalWithTheScannersCaptureIsPaidAndClearsTheForm() {
        openAeps();
        withdraw("500");

        Map<String, Object> record = server.state.aeps.get(0);
        assertEquals("Withdrawal", record.get("Type"));
        assertEquals("State Bank of India", record.get("BankName"));
        // Only the first six characters of the sent latitude are compared, so small location
        // differences do not matter.
        assertEquals("19.076", String.valueOf(record.get("Latitude")).substring(0, 6));
        // The retailer starts at 10000 and the 500 withdrawal is credited to the wallet: 10000 +
        // 500 = 10500.
        assertEquals(10000 + 500, user("retailer1").balance, 0.001);
        assertEquals("500", phone.text("tvAmountWithdraw"));
        assertEquals(record.get("Id"), phone.text("tvRefNo"));
        // tvResponse stays hidden after a successful withdrawal.
        assertEquals(View.GONE, phone.view("tvResponse").getVisibility());

        phone.click("btnOk");
        // OK after a withdrawal clears the Aadhaar and amount fields, unlike after the balance
        // enquiry below.
        assertEquals("", phone.text("etAdhaarNo"));
        assertEquals("", phone.text("etAmount"));
    }

    @Test
    public void balanceEnquiryShowsTheBankBalanceOnly() {
        openAeps();
        fill(2, "123412341234", "9876543210", "");
        // A balance enquiry needs no amount, so etAmount is left empty.
        phone.click("btnGetBalance");
        scan(Phone.scannerInfo("READY"), Phone.capture("0", "Capture Success"));

        assertEquals("Balance Enquiry", server.state.aeps.get(0).get("Type"));
        assertEquals(View.GONE, phone.view("lWithdraw").getVisibility());
        // The shown balance is the server's value for this Aadhaar with two decimals, e.g. 2500.5
        // shows as 2500.50.
        assertEquals(String.format("%.2f", server.state.bankBalances.get("123412341234")), phone.text("tvBalance"));
        phone.click("btnOk");
        assertEquals("123412341234", phone.text("etAdhaarNo"));
    }

    @Test
    public void bankAadhaarMobileAndAmountAreChecked() {
        openAeps();
        // Both btnCapture and tvProceed refuse to go on before a bank is chosen; after that, field
        // errors appear one at a time in the order Aadhaar, mobile, amount.
        phone.click("btnCapture");
        assertEquals("Please select bank.", message());
        phone.dialog().dismiss();
        phone.click("tvProceed");
        assertEquals("Please select bank.", message());
        phone.dialog().dismiss();
        phone.pick("spinnerBank", 1).click("tvProceed");
        assertEquals("Please enter Aadhar number.", ((TextView) phone.view("etAdhaarNo")).getError().toString());
        phone.type("etAdhaarNo", "123412341234").click("tvProceed");
        assertEquals("Please enter customer mobile number.", ((TextView) phone.view("etNumber")).getError().toString());
        // An amount of 9 is refused as invalid.
        phone.type("etNumber", "9876543210").type("etAmount", "9").click("tvProceed");
        assertEquals("Please enter valid amount.", ((TextView) phone.view("etAmount")).getError().toString());
        // Only the location settings intent from openAeps went out, so no failed check reached the
        // scanner.
        assertEquals(1, phone.outside.size());
    }

    @Test
    public void aScannerNotReadyOrAFailedCaptureSendsNothing() {
        openAeps();
        // One successful withdrawal comes first, so the final count of 1 shows that none of the
        // four failures below added a record.
        withdraw("500");
        phone.click("btnOk");
        fill(1, "123412341234", "9876543210", "500");
        phone.click("tvProceed");
        // Case 1: a ready scanner returns truncated PID data.
        scan(Phone.scannerInfo("READY"), "<PidData");
        assertEquals("Please check if scanning device is connected properly and try again.", message());
        phone.dialog().dismiss();

        phone.click("tvProceed");
        // Case 2: the scanner reports NOTREADY, so no capture is requested.
        scan(Phone.scannerInfo("NOTREADY"), null);
        assertEquals("Please check if scanning device is connected properly and try again.", message());
        phone.dialog().dismiss();

        phone.click("tvProceed");
        // Case 3: the capture comes back with a non-zero error code.
        scan(Phone.scannerInfo("READY"), Phone.capture("720", "Device not ready"));
        assertEquals("Please check if scanning device is connected properly and try again.", message());
        phone.dialog().dismiss();

        // Case 4: the INFO request is cancelled; only the record count is checked afterwards.
        phone.click("tvProceed").answer(Activity.RESULT_CANCELED, null);
        assertEquals(1, server.state.aeps.size());
    }

    private void openKyc() {
        login("retailer1", "retail@123", RETAILER);
        phone.click("btnAepsKyc");
        assertEquals(AepsKycActivity.class, phone.top().getClass());
        phone.answerPermissions(true);
        // Without Play services the screen warns first, and the positive button closes the warning
        // before the form is used.
        assertTrue(message().startsWith("Google play services is not installed"));
        phone.button(DialogInterface.BUTTON_POSITIVE);
    }

    private void attach(String button) {
        // Answers the picker with a file Uri for a test photo.
        phone.click(button).answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(phone.photo())));
    }

    @Test
    public void kycIsSubmittedWithBothImagesAndItsStatusShown() {
        openKyc();
        assertEquals(View.VISIBLE, phone.view("lKycForm").getVisibility());
        phone.type("etName", "Ravi Sharma").type("etMobile", "9810000003").type("etPin", "110001");
        phone.type("etFullAddress", "12 Market Road, New Delhi").type("etAdhaarNo", "123412341234");
        attach("btnSelectAadhaar");
        assertEquals("Aadhar Selected", phone.text("tvAadhaarFile"));
        phone.type("etPanNo", "ABCDE1234F");
        attach("btnSelectPAN");

        // Submitting sets IsKYC to 1 and stores a non-empty Aadhaar file; the screen then swaps
        // the form for the status layout with the pending message.
        phone.click("tvProceed");

        Map<String, Object> kyc = server.state.kyc.get("retailer1");
        assertEquals(1, ((Number) kyc.get("IsKYC")).intValue());
        assertTrue(((Number) kyc.get("aadhaarFileSize")).intValue() > 0);
        assertEquals(View.VISIBLE, phone.view("lKycFail").getVisibility());
        assertEquals("Your KYC is pending for approval.", phone.text("tvMessage"));
        assertEquals("ABCDE1234F", phone.text("tvPancard"));
    }

    @Test
    public void kycFormIsCheckedAndSamplesOpen() {
        openKyc();
        phone.click("tvProceed");
        assertEquals("Please enter valid name", phone.toast());
        // "98100" has five digits, so the check fails with the same text AppUtils.validateMobile
        // returns.
        phone.type("etName", "Ravi Sharma").type("etMobile", "98100").click("tvProceed");
        assertEquals("Please enter valid 10 digit mobile number.", phone.toast());
        phone.type("etMobile", "9810000003").type("etPin", "110001").type("etFullAddress", "12 Market Road");
        phone.type("etAdhaarNo", "123412341234").click("tvProceed");
        assertEquals("Please select attested aadhar card", phone.toast());
        // The Aadhaar image check fails before anything is sent, so SubmittedOn is still unset.
        assertNull(server.state.kyc.get("retailer1").get("SubmittedOn"));

        phone.click("btnSamplePan");
        assertEquals(SampleActivity.class, phone.top().getClass());
        assertEquals("Pan Sample", ((SampleActivity) phone.top()).getSupportActionBar().getTitle().toString());
        ImageView sample = (ImageView) phone.view("ivSample");
        // The sample image loads asynchronously, so the test settles up to 100 times until the
        // ImageView has a drawable.
        for (int i = 0; i < 100 && sample.getDrawable() == null; i++) phone.settle();
        assertEquals(320, ((android.graphics.drawable.BitmapDrawable) sample.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aRejectedKycCanBeRetried() {
        login("retailer1", "retail@123", RETAILER);
        // IsKYC 3 is set before the screen opens, so it loads showing a Remark and the Retry
        // button.
        server.state.kyc.computeIfAbsent("retailer1", k -> new java.util.HashMap<>()).put("IsKYC", 3);
        phone.click("btnAepsKyc").answerPermissions(true);
        phone.button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, phone.view("buttonRetry").getVisibility());
        assertTrue(phone.text("tvAlert").startsWith("Remark"));

        phone.click("buttonRetry");

        // Retry resets IsKYC to 0 on the server and shows the form again.
        assertEquals(0, ((Number) server.state.kyc.get("retailer1").get("IsKYC")).intValue());
        assertEquals(View.VISIBLE, phone.view("lKycForm").getVisibility());
    }

    @Test
    public void reportsAreFilteredAndSettledThenReloaded() {
        openAeps();
        withdraw("500");
        phone.click("btnOk");
        withdraw("700");
        phone.click("btnOk");
        // Finishing the AEPS screen returns to the previous one, where btnAepsReports is clicked.
        phone.top().finish();
        phone.settle().click("btnAepsReports");
        // The two withdrawals, 500 and 700, give two report rows.
        assertEquals(2, ((RecyclerView) phone.view("listReports")).getAdapter().getItemCount());

        phone.type("etAmount", "700").click("btnSearch");
        // Filtering by amount 700 leaves one row.
        assertEquals(1, ((RecyclerView) phone.view("listReports")).getAdapter().getItemCount());
        phone.type("etAmount", "").click("tvSearch");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        ((DatePickerDialog) phone.dialog()).updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        phone.button(DialogInterface.BUTTON_POSITIVE);
        // tvSearch shows the chosen date as dd/MM/yyyy with the month index plus 1, e.g. day 3 of
        // month index 0 as 03/01 and the year.
        assertEquals(String.format("%02d/%02d/%d", yesterday.get(Calendar.DAY_OF_MONTH), yesterday.get(Calendar.MONTH) + 1,
                yesterday.get(Calendar.YEAR)), phone.text("tvSearch"));
        phone.click("btnSearch");
        // Both withdrawals were made today, so a search for yesterday finds none.
        assertTrue(phone.toast().contains("No data available"));

        // Confirming the picker again and searching shows the list, with the empty message hidden.
        phone.click("tvSearch").button(DialogInterface.BUTTON_POSITIVE);
        phone.click("btnSearch");
        assertEquals(View.VISIBLE, phone.view("listReports").getVisibility());
        assertEquals(View.GONE, phone.view("tvMessage").getVisibility());
        String orderId = phone.text("tvOrderId");
        // Settles the order in the first row with btnSettleType1.
        phone.clickInRow("listReports", 0, "btnSettleType1");

        assertTrue(message().contains("sent to your bank account"));
        assertEquals(orderId, server.state.settlements.get(0).get("OrderID"));
        double settled = Double.parseDouble((String) server.state.settlements.get(0).get("Amount"));
        // After both withdrawals the balance is 10000 + 500 + 700 = 11200, less the settled
        // amount; a 700 settlement would leave 10500.
        assertEquals(10000 + 1200 - settled, user("retailer1").balance, 0.001);
        // The settled row's status text changes to SETTLED.
        assertEquals("SETTLED", ((TextView) ((RecyclerView) phone.view("listReports")).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(com.v2s.v2s_dynamic.rental.R.id.tvStatus)).getText().toString());
    }
}
