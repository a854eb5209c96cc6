/*
 * Exercises the member-management screens as a distributor or master distributor, and the help
 * screen as a retailer. It checks field errors, what the server state records and which screen
 * comes next. Transfers pick a member from the auto-complete list by a label made of mobile and
 * name, so the helpers rebuild that label from the seeded user. Validation tests click repeatedly
 * and fix one input per click, because each click stops at the first bad field and leaves the
 * server untouched.
 */
package com.v2s.v2s_dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.v2s.v2s_dynamic.activities.DistributorDashboardActivity;
import com.v2s.v2s_dynamic.activities.members.AddUpdateMemberActivity;

import org.junit.Test;

import backend.State;

/**
 * Transfer member balance, add member, update member, help.
 */
public class MemberJobsTest extends JobTest {

    /**
     * Returns the error text set on a field, or null when the field shows no error.
     */
    private String error(String id) {
        CharSequence error = ((TextView) phone.view(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Builds a member's auto-complete entry text: mobile number, a spaced dash, then the name.
     */
    private String label(State.User member) {
        return member.mobile + " - " + member.name;
    }

    private void pickMember(State.User member) {
        android.widget.AutoCompleteTextView field = (android.widget.AutoCompleteTextView) phone.view("etTransactionId");
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            // Both sides are trimmed, so a name with trailing spaces still matches its offered
            // entry.
            if (label(member).trim().equals(field.getAdapter().getItem(i).toString().trim())) {
                phone.pick("etTransactionId", i);
                return;
            }
        }
        throw new AssertionError(label(member) + " is not offered");
    }

    @Test
    public void balanceIsTransferredToAPickedMember() {
        login("distributor1", "dist@123", DISTRIBUTOR);
        phone.click("btnTransferBalance");
        pickMember(user("retailer1"));
        // Picking a member reveals their details. The role line stays hidden when a distributor
        // picks a retailer.
        assertEquals(View.VISIBLE, phone.view("lMemberDetails").getVisibility());
        assertEquals("Name : Ravi Sharma", phone.text("tvMemberName"));
        assertEquals(View.GONE, phone.view("tvMemberRole").getVisibility());

        // The amount and its confirmation must match before the transfer is sent.
        phone.type("etAmount", "1500").type("etCnfAmount", "1500").click("lBtnTransfer");

        assertTrue(phone.text("tvRequestResponse").startsWith("Info :- "));
        // The transfer moves exactly 1500 from the distributor's assumed 50000 to the retailer's
        // assumed 10000.
        assertEquals(50000 - 1500, user("distributor1").balance, 0.001);
        assertEquals(10000 + 1500, user("retailer1").balance, 0.001);
        // Closing the result returns to the distributor dashboard.
        phone.click("dialogButtonOK");
        assertEquals(DistributorDashboardActivity.class, phone.top().getClass());
    }

    @Test
    public void transferNeedsAMemberAndMatchingAmounts() {
        // The name in server state gains a trailing space before login. Picking that member must
        // still succeed, which relies on the trimmed comparison in pickMember.
        user("distributor1").name += " ";
        login("master1", "master@123", MASTER_DISTRIBUTOR);
        phone.click("btnTransferBalance").click("lBtnTransfer");
        assertEquals("Please select member.", error("etTransactionId"));

        pickMember(user("distributor1"));
        // When a master distributor picks a distributor, that member's role line is shown.
        assertEquals("Role : Distributor", phone.text("tvMemberRole"));
        phone.click("lBtnTransfer");
        assertEquals("Please enter amount.", error("etAmount"));
        phone.type("etAmount", "100").click("lBtnTransfer");
        assertEquals("Please enter confirm amount.", error("etCnfAmount"));
        // A confirmation of 100.0 counts as a mismatch against 100, so the amounts are compared as
        // entered text, not as numbers.
        phone.type("etCnfAmount", "100.0").click("lBtnTransfer");
        assertEquals("Amount mismatch.", error("etCnfAmount"));
        // None of the refused attempts creates a transfer.
        assertTrue(server.state.transfers.isEmpty());
    }

    @Test
    public void aNewMemberIsCreated() {
        login("distributor1", "dist@123", DISTRIBUTOR);
        phone.click("btnAddMember");
        phone.type("etFName", "Kiran").type("etLName", "Rao").type("etMobile", "9811112222").type("etEmail", "kiran@shop.example");
        phone.type("etCompany", "Kiran Mobiles").pick("spinnerState", 3).type("etCity", "Delhi").type("etAddress", "12 Market Road");
        phone.pick("spinnerGroup", 2).type("etUserID", "kiran1").type("etUserPassword", "kiran@123");
        // No confirmation dialog comes before sending; the server creates the user directly under
        // the logged-in distributor.
        phone.click("buttonAddMember");

        State.User member = user("kiran1");
        // The new member's parent is the distributor who added them, and the picked group sets the
        // role.
        assertEquals("distributor1", member.parent);
        assertEquals("Retailer", member.role);
        assertEquals("Delhi", member.state);
        assertTrue(message().contains("added successfully"));
        // Acknowledging the success message returns to the dashboard.
        phone.button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(DistributorDashboardActivity.class, phone.top().getClass());
    }

    @Test
    public void memberFieldsAreCheckedInOrder() {
        login("distributor1", "dist@123", DISTRIBUTOR);
        // Each click reports only the first failing field, so the fields are supplied one at a
        // time.
        phone.click("btnAddMember").click("buttonAddMember");
        assertEquals("Please enter first name.", error("etFName"));
        phone.type("etFName", "Kiran").click("buttonAddMember");
        assertEquals("Please enter last name.", error("etLName"));
        // A five-digit mobile number is refused, and so is an email with nothing after the @ sign.
        phone.type("etLName", "Rao").type("etMobile", "98111").click("buttonAddMember");
        assertEquals("Please enter valid 10 digit mobile number.", error("etMobile"));
        phone.type("etMobile", "9811112222").type("etEmail", "kiran@").click("buttonAddMember");
        assertEquals("Please enter valid email Id.", error("etEmail"));
        phone.type("etEmail", "kiran@shop.example").type("etCompany", "Kiran Mobiles").click("buttonAddMember");
        assertEquals("Please select state.", error("spinnerState"));
        phone.pick("spinnerState", 0).click("buttonAddMember");
        // Once a state is picked, a click leaves the city field without an error.
        assertNull(error("etCity"));
        phone.pick("spinnerState", 1).type("etCity", "Patna").type("etAddress", "1 Road").type("etUserID", "kiran1").click("buttonAddMember");
        // With every other field filled, an empty password is still refused and no user is
        // created.
        assertEquals("Please enter user password.", error("etUserPassword"));
        assertFalse(server.state.users.containsKey("kiran1"));
    }

    @Test
    public void aMemberIsUpdatedFromTheListWhichReloads() {
        // The first child's name is changed in server state before login, so the dashboard list
        // and the update form both show the changed name.
        State.User member = server.state.children(user("distributor1")).get(0);
        member.name = "Ravi Kumar Sharma";
        login("distributor1", "dist@123", DISTRIBUTOR);
        phone.pick("listMembers", 0);
        assertEquals(AddUpdateMemberActivity.class, phone.top().getClass());
        // The update form is filled in from the picked member's record, including the member ID
        // and state.
        assertEquals(member.memberId, phone.text("etChildMemberId"));
        assertEquals(member.mobile, phone.text("etMobile"));
        assertEquals(member.state, phone.text("spinnerState"));

        phone.type("etFName", "Raghav").type("etCity", "Pune").click("buttonAddMember");
        assertEquals("Pune", member.city);
        // Only the first word of the stored name is replaced; the rest of the name is kept.
        assertEquals("Raghav Kumar Sharma", member.name);
        phone.button(DialogInterface.BUTTON_POSITIVE);

        // After OK the dashboard reloads its member list, so the first row shows the new first
        // name.
        assertEquals(DistributorDashboardActivity.class, phone.top().getClass());
        ListView list = (ListView) phone.view("listMembers");
        assertTrue(String.valueOf(list.getAdapter().getItem(0)).startsWith("Raghav"));
    }

    @Test
    public void helpCallsAfterThePermissionAndMailsAQuery() {
        login("retailer1", "retail@123", RETAILER);
        phone.click("btnHelp").click("lCallSupport");
        // Without the call permission, the first tap sends nothing out of the app.
        assertTrue(phone.outside.isEmpty());
        phone.answerPermissions(true).click("lCallSupport");
        Intent call = phone.outside.get(0);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call uses the support number with a +91 prefix.
        assertEquals("tel:+91" + SUPPORT_NUMBER, call.getData().toString());

        phone.click("lMailSupport");
        assertEquals("Please enter your query.", error("etQuery"));
        phone.type("etQuery", "My recharge is pending.").click("lMailSupport");
        // The second outgoing intent wraps the mail intent in EXTRA_INTENT, as a chooser does. The
        // mail is addressed to the support email and carries the query as its body.
        Intent mail = phone.outside.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(SUPPORT_EMAIL, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("My recharge is pending.", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
