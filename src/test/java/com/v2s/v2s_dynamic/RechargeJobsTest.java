/*
 * Drives the recharge, plan, history and ledger screens as retailer1. It checks the requests
 * recorded in server state, balance changes, and messages shown as field errors, toasts or
 * dialogs. The recharge helper fills in and confirms the form in one go, so several calls in a row
 * add up records and take from the same balance. chooseRange and findPickers set the ledger's from
 * and to dates by walking the date dialog's view tree.
 */
package com.v2s.v2s_dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.v2s.v2s_dynamic.activities.LedgerActivity;
import com.v2s.v2s_dynamic.activities.RechargeMobileActivity;
import com.v2s.v2s_dynamic.activities.ViewPlanActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Prepaid recharge and postpaid bill, plans and best offers, recharge history with complaints, ledger.
 */
public class RechargeJobsTest extends JobTest {

    /**
     * Returns the field's error text, or null when no error is set.
     */
    private String error(String id) {
        CharSequence error = ((TextView) phone.view(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Fills in the number, operator position and amount, then confirms the dialog that Proceed
     * opens. Nothing is recorded until that positive button is pressed.
     */
    private void recharge(String number, int operator, String amount) {
        phone.type("etNumber", number).pick("spinnerOperator", operator).type("etRechargeAmount", amount);
        phone.click("buttonProceedToRecharge").button(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Counts the rows currently held by a RecyclerView's adapter.
     */
    private int rows(String list) {
        return ((RecyclerView) phone.view(list)).getAdapter().getItemCount();
    }

    @Test
    public void prepaidRechargeIsRecordedAndTheBalanceFalls() {
        login("retailer1", "retail@123", RETAILER);
        phone.click("btnPrepaid");

        recharge("9876543210", 1, "149");

        // The first recorded recharge holds the number and operator name that were sent.
        Map<String, Object> record = server.state.recharges.get(0);
        assertEquals("9876543210", record.get("MobileNumber"));
        assertEquals("Airtel", record.get("Operator"));
        // The balance falls by exactly the amount, 149, from the assumed 10000.
        assertEquals(10000 - 149, user("retailer1").balance, 0.001);
        assertTrue(phone.toast(), phone.toast().contains("successful"));
        // After a successful recharge, the number and amount fields are cleared for the next one.
        assertEquals("", phone.text("etNumber"));
        assertEquals("", phone.text("etRechargeAmount"));
    }

    @Test
    public void postpaidBillIsPaidWithAPostpaidOperator() {
        login("retailer1", "retail@123", RETAILER);
        phone.click("btnPostpaid");
        // The postpaid screen reuses the number field with a postpaid hint, and operator position
        // 2 resolves to a postpaid operator here.
        assertEquals("Postpaid Number", ((TextView) phone.view("etNumber")).getHint().toString());

        recharge("9876543210", 2, "650");

        assertEquals("Jio Postpaid", server.state.recharges.get(0).get("Operator"));
        assertEquals(10000 - 650, user("retailer1").balance, 0.001);
    }

    @Test
    public void numberAmountAndOperatorAreCheckedInOrder() {
        login("retailer1", "retail@123", RETAILER);
        phone.click("btnPrepaid");
        // Each click stops at the first failing check, in the order number, then amount, then
        // operator.
        phone.click("buttonProceedToRecharge");
        assertEquals("Please enter mobile number.", error("etNumber"));
        phone.type("etNumber", "98765").click("buttonProceedToRecharge");
        assertEquals("Please enter valid 10 digit mobile number.", error("etNumber"));

        phone.type("etNumber", "9876543210").click("buttonProceedToRecharge");
        assertEquals("Please enter amount.", error("etRechargeAmount"));
        // The fractional 99.5 and the value 10001 are both refused, while 10000 passes on to the
        // operator check.
        phone.type("etRechargeAmount", "99.5").click("buttonProceedToRecharge");
        assertEquals("Please enter valid amount.", error("etRechargeAmount"));
        phone.type("etRechargeAmount", "10001").click("buttonProceedToRecharge");
        assertEquals("Please enter valid amount.", error("etRechargeAmount"));
        phone.type("etRechargeAmount", "10000").click("buttonProceedToRecharge");
        assertEquals("Please select operator.", error("spinnerOperator"));
        // No confirmation dialog opens while any check fails.
        assertNull(phone.dialog());

        // Cancelling the confirmation sends nothing and re-enables the proceed button.
        phone.pick("spinnerOperator", 1).click("buttonProceedToRecharge").button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(server.state.recharges.isEmpty());
        assertTrue(phone.view("buttonProceedToRecharge").isEnabled());
    }

    @Test
    public void aRefusedRechargeShowsTheServersMessageAndKeepsTheForm() {
        login("retailer1", "retail@123", RETAILER);
        phone.click("btnPrepaid");
        // The first recharge leaves 1000 of the assumed 10000, so the server refuses the 5000 that
        // follows.
        recharge("9876543210", 1, "9000");
        recharge("9876543211", 1, "5000");

        assertEquals(1, server.state.recharges.size());
        // The refusal toast mentions the balance, and the form keeps the refused number for
        // another try.
        assertTrue(phone.toast(), phone.toast().toLowerCase().contains("balance"));
        assertEquals("9876543211", phone.text("etNumber"));
    }

    @Test
    public void aPickedContactFillsTheNumber() {
        login("retailer1", "retail@123", RETAILER);
        // The first tap asks for the contacts permission; only the tap after the permission is
        // granted opens the contact picker.
        phone.click("btnPrepaid").click("btnSelectContacts").answerPermissions(true);
        phone.click("btnSelectContacts");
        assertEquals(Intent.ACTION_PICK, phone.outside.get(phone.outside.size() - 1).getAction());

        // Returning a contact URI as the picker's result fills in the number from that contact.
        phone.answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://" + ContactsContract.AUTHORITY + "/contacts/1")));

        assertEquals("9876543210", phone.text("etNumber"));
    }

    @Test
    public void aPlanChosenForZoneAndTypeGivesItsAmount() {
        login("retailer1", "retail@123", RETAILER);
        phone.click("btnPrepaid").type("etNumber", "9876543210").pick("spinnerOperator", 1);
        phone.click("tvViewPlans");
        assertEquals(ViewPlanActivity.class, phone.top().getClass());
        // The plan list stays hidden until a zone and a recharge type are chosen.
        assertEquals(View.GONE, phone.view("listPlans").getVisibility());

        phone.pick("spinnerZone", 5).pick("spinnerRechargeType", 5);
        assertEquals(2, rows("listPlans"));
        // Choosing the second plan closes the plan screen and returns to the recharge form with
        // that plan's amount.
        phone.pick("listPlans", 1);

        assertEquals(RechargeMobileActivity.class, phone.top().getClass());
        assertEquals("719", phone.text("etRechargeAmount"));
    }

    @Test
    public void bestOffersLoadAtOnce() {
        login("retailer1", "retail@123", RETAILER);
        phone.click("btnPrepaid").type("etNumber", "9876543210").pick("spinnerOperator", 2);
        // Best offers need no zone or type choice. The list loads as soon as the screen opens,
        // under a heading that names the chosen operator.
        phone.click("tvViewCustomerInfo");
        assertEquals("Best Offers for : Jio", phone.text("tvOperator"));
        assertEquals(1, rows("listPlans"));

        phone.pick("listPlans", 0);
        assertEquals("149", phone.text("etRechargeAmount"));
    }

    @Test
    public void historyIsFilteredSearchedAndTakesComplaints() {
        login("retailer1", "retail@123", RETAILER);
        phone.click("btnPrepaid");
        recharge("9876543210", 1, "100");
        recharge("9123456780", 2, "200");
        // Closing the recharge screen and settling returns to the dashboard that holds
        // btnRechargeHistory.
        phone.top().finish();
        phone.settle().click("btnRechargeHistory");
        assertEquals(2, rows("listLedger"));

        // An empty search sets an error instead of filtering.
        phone.click("buttonSearch");
        assertEquals("Please enter Mobile No / Order Id.", ((TextView) phone.view("etTransactionId")).getError().toString());
        // Searching by number leaves one of the two recharges.
        phone.type("etTransactionId", "9123456780").click("buttonSearch");
        assertEquals(1, rows("listLedger"));
        // Status position 3 shows both recharges again, while position 4 matches none and reports
        // that with a toast.
        phone.pick("spinnerRechargeStatus", 3);
        assertEquals(2, rows("listLedger"));
        phone.pick("spinnerRechargeStatus", 4);
        assertTrue(phone.toast().contains("No data available"));

        // Tapping the complaint button in the first row files one complaint and shows the server's
        // confirmation.
        phone.clickInRow("listLedger", 0, "btnComplaint");
        assertEquals("Success - Your complain has been received. We will get back to you shortly.", message());
        assertEquals(1, server.state.complaints.size());
    }

    @Test
    public void ledgerShowsTheEntriesOfTheChosenRange() {
        login("retailer1", "retail@123", RETAILER);
        phone.click("btnPrepaid");
        recharge("9876543210", 1, "100");
        phone.top().finish();
        phone.settle().click("btnLedger");
        assertEquals(LedgerActivity.class, phone.top().getClass());

        Calendar today = Calendar.getInstance();
        // A range covering only today contains the recharge just made.
        chooseRange(today, today);
        assertTrue(phone.text("tvDateRange").contains(" - "));
        assertEquals(1, rows("listLedger"));

        // Reopening the date dialog and choosing a day a year back finds nothing. The message
        // shows that day, once for each end of the range, as a two-digit day and month and a
        // four-digit year.
        phone.click("btnDateRangeFilerLedger");
        Calendar past = Calendar.getInstance();
        past.add(Calendar.YEAR, -1);
        chooseRange(past, past);
        assertEquals(String.format("No transactions found from %1$td/%1$tm/%1$tY to %1$td/%1$tm/%1$tY.", past), message());
    }

    /**
     * Takes the first DatePicker found as the start date and the second as the end date, then
     * confirms the dialog.
     */
    private void chooseRange(Calendar from, Calendar to) {
        List<DatePicker> pickers = new ArrayList<>();
        // Needs a dialog showing at least two DatePickers; with fewer, the get calls below fail
        // with an index error.
        findPickers(phone.dialog().getWindow().getDecorView(), pickers);
        // Calendar.MONTH is zero-based, as updateDate expects, so the month passes through
        // unchanged.
        pickers.get(0).updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        pickers.get(1).updateDate(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        phone.button(DialogInterface.BUTTON_POSITIVE);
    }

    private void findPickers(View view, List<DatePicker> pickers) {
        // Walks the tree depth-first in child order. A DatePicker is collected without searching
        // inside it, so only the outermost pickers are found.
        if (view instanceof DatePicker) pickers.add((DatePicker) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findPickers(((ViewGroup) view).getChildAt(i), pickers);
        }
    }
}
