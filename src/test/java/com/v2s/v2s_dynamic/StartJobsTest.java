/*
 * Drives the app's start-up screens through the inherited phone helper, checking what appears on
 * screen and what lands in the AppPreferences singleton of the Robolectric application. Each test
 * first reaches the login screen or a logged-in dashboard through the toLogin and login helpers,
 * then types into, picks from and clicks views by their id names. Expected values such as the OTP,
 * the domain news and a distributor's member count are read back from server.state, so the
 * assertions follow whatever the backend holds rather than fixed copies.
 */
package com.v2s.v2s_dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.v2s.v2s_dynamic.activities.AskDomainNameActivity;
import com.v2s.v2s_dynamic.activities.BBPSActivity;
import com.v2s.v2s_dynamic.activities.BBPSReportsActivity;
import com.v2s.v2s_dynamic.activities.DistributorDashboardActivity;
import com.v2s.v2s_dynamic.activities.HelpActivity;
import com.v2s.v2s_dynamic.activities.LedgerActivity;
import com.v2s.v2s_dynamic.activities.LoginActivity;
import com.v2s.v2s_dynamic.activities.RechargeHistoryActivity;
import com.v2s.v2s_dynamic.activities.RechargeMobileActivity;
import com.v2s.v2s_dynamic.activities.RetailerDashboard;
import com.v2s.v2s_dynamic.activities.TransferMemberBalanceActivity;
import com.v2s.v2s_dynamic.activities.members.AddUpdateMemberActivity;
import com.v2s.v2s_dynamic.aeps.AepsActivity;
import com.v2s.v2s_dynamic.aeps.AepsKycActivity;
import com.v2s.v2s_dynamic.aeps.AepsReportsActivity;
import com.v2s.v2s_dynamic.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Domain setup, the background domain check, login with OTP, the dashboards and session expiry;
 * the app-start check refuses (its stand-in stands for the maker's subscription server), and the tests begin behind it.
 */
public class StartJobsTest extends JobTest {

    /**
     * Fetched on each call from the current Robolectric application, so no test holds on to a
     * preferences reference of its own.
     */
    private AppPreferences prefs() {
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void emptyOrRefusedDomainShowsWhyAndStays() {
        phone.launch(AskDomainNameActivity.class);
        // An empty submit must set an error on the domain field itself, read through
        // TextView.getError, rather than show a message.
        phone.click("btnSubmitDomain");
        assertEquals("Please enter your domain name.", ((TextView) phone.view("etDomain")).getError().toString());

        // The typed domain reaches the app-start check, whose refusal must be shown while the app
        // stays on the domain screen.
        phone.type("etDomain", DOMAIN).click("btnSubmitDomain");
        assertEquals("The subscription of the domain " + DOMAIN + " is not active.", message());
        assertEquals(AskDomainNameActivity.class, phone.top().getClass());
        // Null, not empty: a refused first attempt never writes the key, whereas the background
        // check in refusedBackgroundCheckClearsTheDomainAndNotifies overwrites a stored domain
        // with the empty string.
        assertNull(prefs().getString("APP_DOMAIN_NAME"));
        assertFalse(prefs().getBoolean("isMobileSubmitted"));
    }

    @Test
    public void approvedDomainStoresItsBrandingAndOpensLogin() {
        assertEquals(LoginActivity.class, toLogin().getClass());
        assertEquals(COMPANY, prefs().getString("APP_COMPANY"));
        assertEquals(DOMAIN, prefs().getString("APP_DOMAIN_NAME"));
        assertEquals(ACTION_BAR_COLOR, prefs().getString("ACTION_BAR_BG_COLOR_SERVER"));
        assertEquals(SUPPORT_NUMBER, prefs().getString("APP_SUPPORT_NUMBER"));
        assertEquals(SUPPORT_EMAIL, prefs().getString("SUPPORT_EMAIL"));
        assertTrue(prefs().getBoolean("IS_LOGO_SAVED"));
        // The logo must exist as a non-empty file on disk, not only be flagged by IS_LOGO_SAVED.
        assertTrue(new File(prefs().getString("IMAGE_PATH")).length() > 0);
    }

    @Test
    public void storedDomainSkipsToLoginOrToTheDashboard() {
        toLogin();
        // With a domain stored, launching the domain screen must end on login instead; after a
        // login it must end on the retailer dashboard.
        assertEquals(LoginActivity.class, phone.launch(AskDomainNameActivity.class).getClass());

        login("retailer1", "retail@123", RETAILER);
        assertEquals(RetailerDashboard.class, phone.launch(AskDomainNameActivity.class).getClass());
    }

    @Test
    public void refusedBackgroundCheckClearsTheDomainAndNotifies() {
        login("retailer1", "retail@123", RETAILER);

        // Relaunching the domain screen after a login runs the background check, whose refusal is
        // what clears the stored state asserted below.
        phone.launch(AskDomainNameActivity.class);

        assertFalse(prefs().getBoolean("isMobileSubmitted"));
        assertEquals("", prefs().getString("APP_DOMAIN_NAME"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 assumes the refusal posted at least one notification; its pending intent must
        // lead back to AskDomainNameActivity.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(shadowOf(notification).getContentText().toString().contains("expired"));
        assertEquals(AskDomainNameActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void refusedSubscriptionCheckStopsTheLogin() {
        toLogin();
        // The credentials are valid, so only the subscription refusal can keep the app on login
        // here.
        phone.type("etUserID", "retailer1").type("etPassword", "retail@123").pick("spinnerUserType", RETAILER).click("buttonLogin");

        // The message is also passed as the failure text, so a failing run shows what was actually
        // displayed.
        assertTrue(message(), message().startsWith("Your subscription has not been activated yet."));
        assertEquals(LoginActivity.class, phone.top().getClass());
        // A null token shows that the server login never completed, and B2BLogIn staying false
        // shows the app recorded no session.
        assertNull(user("retailer1").token);
        assertFalse(prefs().getBoolean("B2BLogIn"));
    }

    @Test
    public void newDeviceLogsInWithTheOtpToItsDashboard() {
        // retailer2 still needs verification, so login stops at the OTP step, with the OTP field
        // replacing the user ID field.
        login("retailer2", "retail@456", RETAILER);
        assertEquals(View.VISIBLE, phone.view("etOTP").getVisibility());
        assertEquals(View.GONE, phone.view("etUserID").getVisibility());

        // The code comes from server.state.otps, where the backend keeps the OTP it generated for
        // this user, so no fixed code is needed.
        phone.type("etOTP", server.state.otps.get("retailer2"));
        submitLogin();

        assertEquals(RetailerDashboard.class, phone.top().getClass());
        // The server record is now verified, so later logins of this user skip the OTP step.
        assertTrue(user("retailer2").verified);
        assertEquals("Sunita Devi", phone.text("tvMemberName"));
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersRefusal() {
        toLogin();
        // Each click supplies one more field, so the errors are checked in the app's order: user
        // ID, then password, then user type.
        phone.click("buttonLogin");
        assertEquals("Please enter your user ID.", ((TextView) phone.view("etUserID")).getError().toString());
        phone.type("etUserID", "retailer1").click("buttonLogin");
        assertEquals("Please enter your password here", ((TextView) phone.view("etPassword")).getError().toString());
        phone.type("etPassword", "retail@123").click("buttonLogin");
        assertEquals("Please select user type", ((TextView) phone.view("spinnerUserType")).getError().toString());

        // With every field filled and only the password wrong, the server's refusal must be shown
        // and login stays on top.
        phone.pick("spinnerUserType", RETAILER).type("etPassword", "wrong");
        submitLogin();
        assertEquals(LoginActivity.class, phone.top().getClass());
        assertEquals("Invalid user ID or password.", message());
    }

    @Test
    public void otpStepNeedsFiveDigitsAndCanGoBackToLogin() {
        login("retailer2", "retail@456", RETAILER);
        // The OTP field gives two distinct errors: one when empty and one when shorter than five
        // digits, as with "123".
        phone.click("buttonLogin");
        assertEquals("Please enter OTP sent to your mobile number", ((TextView) phone.view("etOTP")).getError().toString());
        phone.type("etOTP", "123").click("buttonLogin");
        assertEquals("Please enter 5 digit OTP", ((TextView) phone.view("etOTP")).getError().toString());

        // Going back to login must clear the user ID and hide the OTP field again.
        phone.click("tvGoBackToLogin");
        assertEquals(View.VISIBLE, phone.view("etUserID").getVisibility());
        assertEquals("", phone.text("etUserID"));
        assertEquals(View.GONE, phone.view("etOTP").getVisibility());

        // Back on the login screen asks for confirmation; the positive answer closes the app,
        // leaving no activity on top.
        phone.back();
        phone.button(DialogInterface.BUTTON_POSITIVE);
        assertNull(phone.top());
    }

    @Test
    public void retailerDashboardShowsTheMemberAndOpensEachScreen() {
        login("retailer1", "retail@123", RETAILER);
        assertEquals("Ravi Sharma", phone.text("tvMemberName"));
        // Only containment is checked, so any formatting around the amount passes.
        assertTrue(phone.text("tvMemberBalance").contains("10000"));
        assertEquals(server.state.domains.get("demo.example").news, phone.text("tvMemberNews"));

        // Each pair is a button id and the activity it must open.
        Object[][] entries = {{"btnPrepaid", RechargeMobileActivity.class}, {"btnPostpaid", RechargeMobileActivity.class},
                {"btnBbpsPay", BBPSActivity.class}, {"btnBbpsReports", BBPSReportsActivity.class},
                {"btnRechargeHistory", RechargeHistoryActivity.class}, {"btnLedger", LedgerActivity.class},
                {"btnAeps", AepsActivity.class}, {"btnAepsKyc", AepsKycActivity.class},
                {"btnAepsReports", AepsReportsActivity.class}, {"btnHelp", HelpActivity.class}};
        for (Object[] entry : entries) {
            phone.click((String) entry[0]);
            assertEquals(entry[1], phone.top().getClass());
            // Finishing the opened screen and settling returns the dashboard to the top, so the
            // next click lands on its button.
            phone.top().finish();
            phone.settle();
            assertEquals(RetailerDashboard.class, phone.top().getClass());
        }
    }

    @Test
    public void distributorDashboardShowsItsMembersAndOpensEachScreen() {
        login("distributor1", "dist@123", DISTRIBUTOR);
        assertEquals(DistributorDashboardActivity.class, phone.top().getClass());
        assertEquals("Dinesh Kumar", phone.text("tvMemberName"));
        android.widget.ListView members = (android.widget.ListView) phone.view("listMembers");
        // The list must hold as many rows as server.state.children gives for this distributor.
        assertEquals(server.state.children(user("distributor1")).size(), members.getAdapter().getCount());

        Object[][] entries = {{"btnAddMember", AddUpdateMemberActivity.class}, {"btnTransferBalance", TransferMemberBalanceActivity.class},
                {"btnLedger", LedgerActivity.class}, {"btnHelp", HelpActivity.class}};
        for (Object[] entry : entries) {
            phone.click((String) entry[0]);
            assertEquals(entry[1], phone.top().getClass());
            phone.top().finish();
            // Unlike the retailer loop, this one does not assert that the dashboard is back on top
            // after each screen.
            phone.settle();
        }
    }

    @Test
    public void aSecondLoginElsewhereEndsThisSession() throws Exception {
        login("retailer1", "retail@123", RETAILER);
        // A second login of the same user replaces the token, so the next request from this
        // session carries a token no user holds.
        loginElsewhere("retailer1", "retail@123", "Retailer");

        // Opening BBPS pay sends that request; its refusal must return the app to domain entry
        // with the toast and drop ACCESS_TOKEN.
        phone.click("btnBbpsPay");

        assertEquals(AskDomainNameActivity.class, phone.top().getClass());
        assertTrue(phone.toast().startsWith("Duplicate login attempt / Session expired."));
        assertNull(prefs().getString("ACCESS_TOKEN"));
    }
}
