package com.v2s.v2s_dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
 * Jobs 1 to 4 and 6: domain setup, the background domain check, login with OTP, the dashboards and session expiry.
 */
public class StartJobsTest extends JobTest {

    private AppPreferences prefs() {
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void knownDomainStoresItsBrandingAndOpensLogin() {
        phone.launch(AskDomainNameActivity.class);
        phone.type("etDomain", "demo.example").click("btnSubmitDomain");

        assertEquals(LoginActivity.class, phone.top().getClass());
        assertEquals("Demo Recharge Services", prefs().getString("APP_COMPANY"));
        assertEquals("demo.example", prefs().getString("APP_DOMAIN_NAME"));
        assertEquals(server.state.domains.get("demo.example").actionBarColor, prefs().getString("ACTION_BAR_BG_COLOR_SERVER"));
        assertEquals(server.state.domains.get("demo.example").supportEmail, prefs().getString("SUPPORT_EMAIL"));
        assertTrue(prefs().getBoolean("IS_LOGO_SAVED"));
        assertTrue(new File(prefs().getString("IMAGE_PATH")).length() > 0);
    }

    @Test
    public void emptyOrUnknownDomainShowsWhyAndStays() {
        phone.launch(AskDomainNameActivity.class);
        phone.click("btnSubmitDomain");
        assertEquals("Please enter your domain name.", ((TextView) phone.view("etDomain")).getError().toString());

        phone.type("etDomain", "nowhere.example").click("btnSubmitDomain");
        assertTrue(message(), message().contains("not registered"));
        assertEquals(AskDomainNameActivity.class, phone.top().getClass());
        assertNull(prefs().getString("APP_DOMAIN_NAME"));
    }

    @Test
    public void storedDomainSkipsToLoginOrToTheDashboard() {
        phone.launch(AskDomainNameActivity.class);
        phone.type("etDomain", "demo.example").click("btnSubmitDomain");
        assertEquals(LoginActivity.class, phone.launch(AskDomainNameActivity.class).getClass());

        login("retailer1", "retail@123", RETAILER);
        assertEquals(RetailerDashboard.class, phone.launch(AskDomainNameActivity.class).getClass());
        assertTrue(prefs().getBoolean("isMobileSubmitted"));
    }

    @Test
    public void expiredDomainIsClearedAndNotifiedInTheBackground() {
        login("retailer1", "retail@123", RETAILER);
        server.state.domains.get("demo.example").active = false;

        phone.launch(AskDomainNameActivity.class);

        assertFalse(prefs().getBoolean("isMobileSubmitted"));
        assertEquals("", prefs().getString("APP_DOMAIN_NAME"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(shadowOf(notification).getContentText().toString().contains("expired"));
        assertEquals(AskDomainNameActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void newDeviceLogsInWithTheOtpToItsDashboard() {
        login("retailer2", "retail@456", RETAILER);
        assertEquals(View.VISIBLE, phone.view("etOTP").getVisibility());
        assertEquals(View.GONE, phone.view("etUserID").getVisibility());

        phone.type("etOTP", server.state.otps.get("retailer2")).click("buttonLogin");

        assertEquals(RetailerDashboard.class, phone.top().getClass());
        assertTrue(user("retailer2").verified);
        assertEquals("Sunita Devi", phone.text("tvMemberName"));
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersRefusal() {
        login("", "", RETAILER);
        assertEquals("Please enter your user ID.", ((TextView) phone.view("etUserID")).getError().toString());
        phone.type("etUserID", "retailer1").click("buttonLogin");
        assertEquals("Please enter your password here", ((TextView) phone.view("etPassword")).getError().toString());

        phone.launch(LoginActivity.class);
        phone.type("etUserID", "retailer1").type("etPassword", "retail@123").click("buttonLogin");
        assertEquals("Please select user type", ((TextView) phone.view("spinnerUserType")).getError().toString());

        phone.pick("spinnerUserType", RETAILER).type("etPassword", "wrong").click("buttonLogin");
        assertEquals(LoginActivity.class, phone.top().getClass());
        assertTrue(message(), message().toLowerCase().contains("password"));
    }

    @Test
    public void otpStepNeedsFiveDigitsAndCanGoBackToLogin() {
        login("retailer2", "retail@456", RETAILER);
        phone.click("buttonLogin");
        assertEquals("Please enter OTP sent to your mobile number", ((TextView) phone.view("etOTP")).getError().toString());
        phone.type("etOTP", "123").click("buttonLogin");
        assertEquals("Please enter 5 digit OTP", ((TextView) phone.view("etOTP")).getError().toString());

        phone.click("tvGoBackToLogin");
        assertEquals(View.VISIBLE, phone.view("etUserID").getVisibility());
        assertEquals("", phone.text("etUserID"));
        assertEquals(View.GONE, phone.view("etOTP").getVisibility());

        phone.back();
        phone.button(DialogInterface.BUTTON_POSITIVE);
        assertNull(phone.top());
    }

    @Test
    public void retailerDashboardShowsTheMemberAndOpensEachScreen() {
        login("retailer1", "retail@123", RETAILER);
        assertEquals("Ravi Sharma", phone.text("tvMemberName"));
        assertTrue(phone.text("tvMemberBalance").contains("10000"));
        assertEquals(server.state.domains.get("demo.example").news, phone.text("tvMemberNews"));

        Object[][] entries = {{"btnPrepaid", RechargeMobileActivity.class}, {"btnPostpaid", RechargeMobileActivity.class},
                {"btnBbpsPay", BBPSActivity.class}, {"btnBbpsReports", BBPSReportsActivity.class},
                {"btnRechargeHistory", RechargeHistoryActivity.class}, {"btnLedger", LedgerActivity.class},
                {"btnAeps", AepsActivity.class}, {"btnAepsKyc", AepsKycActivity.class},
                {"btnAepsReports", AepsReportsActivity.class}, {"btnHelp", HelpActivity.class}};
        for (Object[] entry : entries) {
            phone.click((String) entry[0]);
            assertEquals(entry[1], phone.top().getClass());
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
        assertEquals(server.state.children(user("distributor1")).size(), members.getAdapter().getCount());

        Object[][] entries = {{"btnAddMember", AddUpdateMemberActivity.class}, {"btnTransferBalance", TransferMemberBalanceActivity.class},
                {"btnLedger", LedgerActivity.class}, {"btnHelp", HelpActivity.class}};
        for (Object[] entry : entries) {
            phone.click((String) entry[0]);
            assertEquals(entry[1], phone.top().getClass());
            phone.top().finish();
            phone.settle();
        }
    }

    @Test
    public void aSecondLoginElsewhereEndsThisSession() throws Exception {
        login("retailer1", "retail@123", RETAILER);
        String firstToken = user("retailer1").token;
        loginElsewhere("retailer1", "retail@123", "Retailer");
        assertNotEquals(firstToken, user("retailer1").token);

        phone.click("btnBbpsPay");

        assertEquals(AskDomainNameActivity.class, phone.top().getClass());
        assertTrue(phone.toast().startsWith("Duplicate login attempt / Session expired."));
        assertNull(prefs().getString("ACCESS_TOKEN"));
    }
}
