/*
 * Drives the bill-payment and bill-report screens through the phone and server that JobTest sets
 * up, and checks both what the screens show and what the server state records. Each test logs in
 * as retailer1, and the assertions assume that account starts with a balance of 10000. The private
 * helpers pick a category by its text and fill the biller's generated input fields in order. They
 * also run a whole fetch-and-pay cycle, so the report test has rows to list.
 */
package com.v2s.v2s_dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.v2s.v2s_dynamic.rental.R;

import org.junit.Test;

import java.util.Map;

/**
 * BBPS bill payment and BBPS reports.
 */
public class BbpsJobsTest extends JobTest {

    /** Picks the drop-down item with this text (the categories come in no fixed order). */
    private void pick(String id, String text) {
        // Searches the adapter's current items for an exact text match and passes that position to
        // phone.pick. The first match wins, and no match fails the test instead of picking a wrong
        // category.
        AutoCompleteTextView field = (AutoCompleteTextView) phone.view(id);
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (text.equals(field.getAdapter().getItem(i))) {
                phone.pick(id, i);
                return;
            }
        }
        throw new AssertionError(text + " is not offered");
    }

    /**
     * Writes the values into the container's children by position, so the first value goes to the
     * first generated field. Every child up to values.length must be a TextView, and passing fewer
     * values than there are fields leaves the rest untouched.
     */
    private void fill(String... values) {
        LinearLayout inputs = (LinearLayout) phone.view("inputLayoutContainer");
        for (int i = 0; i < values.length; i++) ((TextView) inputs.getChildAt(i)).setText(values[i]);
    }

    /**
     * Runs one complete payment with the first Electricity biller. The first Proceed fetches the
     * bill, the optional checkbox adds the late amount, the second Proceed pays, and btnOk
     * dismisses the receipt.
     */
    private void payCityPowerBill(String consumer, boolean late) {
        phone.click("btnBbpsPay");
        pick("spinnerCategory", "Electricity");
        phone.pick("spinnerBillerName", 0);
        fill(consumer);
        phone.click("buttonProceed");
        if (late) phone.click("checkboxLatePaymentAmount");
        phone.click("buttonProceed").click("btnOk");
        // Closing the payment screen and settling returns to the screen that holds btnBbpsPay and
        // btnBbpsReports, so the helper can be called again.
        phone.top().finish();
        phone.settle();
    }

    @Test
    public void aFetchedBillIsPaidAndConfirmed() {
        login("retailer1", "retail@123", RETAILER);
        phone.click("btnBbpsPay");
        pick("spinnerCategory", "Electricity");
        phone.pick("spinnerBillerName", 0);
        // The first biller generates a single field, and its hint names the consumer number it
        // expects.
        assertEquals("Consumer Number", ((TextView) ((LinearLayout) phone.view("inputLayoutContainer")).getChildAt(0)).getHint().toString());
        fill("1234567890");
        phone.click("buttonProceed");

        // After a fetch the bill details appear, and the same button turns from fetching into
        // paying.
        assertEquals(View.VISIBLE, phone.view("lCustomerBillDetails").getVisibility());
        assertEquals("Pay Bill", phone.text("tvProceed"));
        String early = phone.text("tvFinalBillAmount");
        phone.click("checkboxLatePaymentAmount");
        // Ticking the late-payment box raises the shown total by exactly 50, for example from 800
        // to 850. That raised total is the amount the balance is charged.
        int late = Integer.parseInt(phone.text("tvFinalBillAmount"));
        assertEquals(Integer.parseInt(early) + 50, late);
        phone.click("buttonProceed");

        // The first recorded bill carries the same transaction ID that the receipt shows.
        Map<String, Object> bill = server.state.bills.get(0);
        assertEquals(bill.get("Transaction_ID"), phone.text("tvTransactionId"));
        assertEquals("1234567890", phone.text("tvCustomer_Number"));
        // The deduction is the late total, not the early one, which shows the checkbox choice
        // reached the server.
        assertEquals(10000 - late, user("retailer1").balance, 0.001);
        // Once the bill is paid, the button goes back to fetching, ready for the next bill.
        assertEquals("Fetch Bill", phone.text("tvProceed"));
    }

    @Test
    public void categoryBillerAndFieldsAreCheckedInOrder() {
        login("retailer1", "retail@123", RETAILER);
        // Each Proceed stops at the first missing or invalid input, so the test supplies one more
        // piece each time to reach the next message.
        phone.click("btnBbpsPay").click("buttonProceed");
        assertEquals("Please select biller category", message());
        pick("spinnerCategory", "Electricity");
        phone.click("buttonProceed");
        assertEquals("Please select biller name", message());
        phone.pick("spinnerBillerName", 1).click("buttonProceed");
        assertEquals("Please enter Account ID", message());
        // The second biller has two fields. A seven-digit Account ID is refused, while eight
        // digits pass on to the mobile check, where five digits are refused.
        fill("1234567", "9876543210");
        phone.click("buttonProceed");
        assertEquals("Please enter valid Account ID", message());
        fill("12345678", "98765");
        phone.click("buttonProceed");
        assertEquals("Please enter valid Mobile Number", message());
        // No fetch reaches the server while any check fails.
        assertTrue(server.state.fetches.isEmpty());
    }

    /** Fetches the State Electricity Board's bill (editable amount, no early or late option) and starts editing it. */
    private void editStateBoardBill() {
        login("retailer1", "retail@123", RETAILER);
        phone.click("btnBbpsPay");
        pick("spinnerCategory", "Electricity");
        phone.pick("spinnerBillerName", 1);
        fill("12345678", "9876543210");
        phone.click("buttonProceed").click("btnEditFinalBill");
    }

    @Test
    public void anEditableAmountMustNotBeEmptyOrZero() {
        editStateBoardBill();
        // The edit field starts out holding the fetched amount.
        assertEquals(phone.text("tvFinalBillAmount"), phone.text("etFinalBill"));

        // Zero and an empty entry are both rejected with the same message before anything is sent.
        phone.type("etFinalBill", "0").click("buttonProceed");
        assertEquals("Please enter valid amount", message());
        phone.type("etFinalBill", "").click("buttonProceed");
        assertEquals("Please enter valid amount", message());
        phone.type("etFinalBill", "500.50").click("buttonProceed");

        // The amount is sent as the typed text. The balance falls by 505.50, which is 5 more than
        // the bill amount of 500.50.
        assertEquals("500.50", server.state.bills.get(0).get("Amount"));
        assertEquals(10000 - 505.50, user("retailer1").balance, 0.001);
    }

    @Test
    public void anotherBillerStartsFromItsOwnFetchedAmountAndOptions() {
        editStateBoardBill();
        phone.type("etFinalBill", "500");
        // This biller offers no late option, so its checkbox is hidden.
        assertEquals(View.GONE, phone.view("checkboxLatePaymentAmount").getVisibility());

        // Switching to the first biller and fetching again must bring back the checkbox and the
        // fetched amount, not the 500 typed for the other biller.
        phone.pick("spinnerBillerName", 0);
        fill("1234567890");
        phone.click("buttonProceed");
        assertEquals(View.VISIBLE, phone.view("checkboxLatePaymentAmount").getVisibility());
        assertEquals(View.VISIBLE, phone.view("tvFinalBillAmount").getVisibility());
        String fetched = phone.text("tvFinalBillAmount");
        phone.click("buttonProceed");
        // The paid amount is the fetched whole number written with two decimals, so a shown 850 is
        // sent as 850.00.
        assertEquals(fetched + ".00", server.state.bills.get(0).get("Amount"));
    }

    @Test
    public void reportsAreSearchedFilteredAndRefreshed() {
        login("retailer1", "retail@123", RETAILER);
        // Two bills for different consumers give the report two rows; the second bill is paid
        // late.
        payCityPowerBill("1234567890", false);
        payCityPowerBill("5555566666", true);
        phone.click("btnBbpsReports");
        RecyclerView list = (RecyclerView) phone.view("listElectricityReport");
        assertEquals(2, list.getAdapter().getItemCount());

        phone.click("buttonSearch");
        // An empty search sets an error on the field instead of filtering.
        assertEquals("Please enter consumer number.", ((TextView) phone.view("etCaNumber")).getError().toString());
        phone.type("etCaNumber", "5555").click("buttonSearch");
        // A partial number such as 5555 is refused, while a full ten-digit consumer number filters
        // the list down to its one bill.
        assertEquals("Please enter valid consumer number.", ((TextView) phone.view("etCaNumber")).getError().toString());
        phone.type("etCaNumber", "5555566666").click("buttonSearch");
        list = (RecyclerView) phone.view("listElectricityReport");
        assertEquals(1, list.getAdapter().getItemCount());

        // The status at position 2 has no matching bills here, so a dialog reports an empty
        // result.
        phone.pick("spinnerStatus", 2);
        assertTrue(message().contains("You don not have any report yet"));

        // The dialog is dismissed first so the menu click reaches the report screen. Refresh then
        // clears the search text and shows both bills again.
        phone.dialog().dismiss();
        shadowOf(phone.top()).clickMenuItem(R.id.refresh);
        phone.settle();
        assertEquals("", phone.text("etCaNumber"));
        list = (RecyclerView) phone.view("listElectricityReport");
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
