/*
 * Shared base for the job tests: one backend server for the whole test run, plus a fresh State and
 * a new Phone for every test. It also holds helpers that walk through the domain and login
 * screens. The app's domain check answers with a refusal, so approve() dismisses that dialog and
 * hands the top activity's own ApiCallback a built approval. toLogin, submitLogin and login chain
 * through approve(), and each returns whichever activity the flow ends on, while user and message
 * read server state and the current dialog for assertions.
 */
package com.v2s.v2s_dynamic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.TextView;

import com.google.gson.Gson;
import com.v2s.v2s_dynamic.activities.AskDomainNameActivity;
import com.v2s.v2s_dynamic.activities.LoginActivity;
import com.v2s.v2s_dynamic.models.DomainInformation;
import com.v2s.v2s_dynamic.retrofit.ApiCallback;
import com.v2s.v2s_dynamic.retrofit.RequestType;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import backend.BackendServer;
import backend.State;
import host.Phone;

/**
 * Runs the app on the phone stand-in against the backend stand-in, which is started once on a free port and
 * seeded afresh for every test. The app-start stand-in refuses every domain (the maker's subscription check), so
 * the tests begin behind it: after its refusal they hand the screen's own VALIDATE_DOMAIN callback an approval.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    /**
     * Positions in the login screen's user-type spinner; login passes them as the index to pick.
     */
    protected static final int RETAILER = 0, DISTRIBUTOR = 1, MASTER_DISTRIBUTOR = 2;
    protected static final String DOMAIN = "demo.example", COMPANY = "Demo Recharge Services", ACTION_BAR_COLOR = "0b7a3e",
            SUPPORT_NUMBER = "9876543210", SUPPORT_EMAIL = "support@demo.example";
    protected static BackendServer server;
    protected Phone phone;

    @Before
    public void startPhone() throws Exception {
        // The server is static, so only the first test starts it. Port 0 lets the system choose a
        // free port, and the Phone is then pointed at that port.
        if (server == null) {
            server = BackendServer.start(0);
            Phone.useBackend(server.getPort());
        }
        // Reloading the seed replaces all state for each test, so balances, bills and users
        // changed by one test never reach the next.
        server.state = State.load("stubs/backend/seed.json");
        phone = new Phone();
    }

    /** The approval the maker's subscription server would send for the domain, built here: its stand-in refuses. */
    protected static DomainInformation approval() {
        ByteArrayOutputStream logo = new ByteArrayOutputStream();
        // A 16 by 16 PNG gives the approval a logo that decodes.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, logo);
        // Gson reads this lenient JSON with unquoted keys and single-quoted values. NO_WRAP keeps
        // the Base64 logo on one line, so the quoted value contains no line breaks.
        return new Gson().fromJson(String.format("{Status: 1, ValidatedDomain: '%s', CompanyName: '%s', ActionBarColor: '%s',"
                        + " ButtonColor: 'FFFFFF', TextColor: 'FFFFFF', SupportNumber: '%s', SupportEmail: '%s', Logo: '%s'}",
                DOMAIN, COMPANY, ACTION_BAR_COLOR, SUPPORT_NUMBER, SUPPORT_EMAIL, Base64.encodeToString(logo.toByteArray(), Base64.NO_WRAP)),
                DomainInformation.class);
    }

    /** After the subscription check's refusal (its OK pressed), hands the screen's own callback the approval. */
    protected Activity approve() {
        // Presses OK on the refusal dialog first. The callback is then called directly, which
        // requires the top activity to implement ApiCallback.
        phone.button(DialogInterface.BUTTON_POSITIVE);
        ((ApiCallback) phone.top()).onResponse(approval(), null, RequestType.VALIDATE_DOMAIN);
        // Settling lets whatever the callback starts run to completion, so the returned activity
        // is where the approved flow leads.
        return phone.settle().top();
    }

    /** The launcher and, where it still asks, the domain step behind the check; ends where they lead. */
    protected Activity toLogin() {
        // When the launch lands on any screen other than the domain screen, the domain step is
        // skipped and that screen is returned.
        if (!(phone.launch(AskDomainNameActivity.class) instanceof AskDomainNameActivity)) return phone.top();
        phone.type("etDomain", DOMAIN).click("btnSubmitDomain");
        return approve();
    }

    /** Taps Login, which runs the subscription check first, and goes on behind it; ends where the login leads. */
    protected Activity submitLogin() {
        phone.click("buttonLogin");
        return approve();
    }

    /** The domain step and the login through the app's screens (as far as still needed), behind the check; ends where they lead. */
    protected Activity login(String user, String password, int role) {
        // The form is filled only when the flow stops at LoginActivity; otherwise the current top
        // activity is returned untouched.
        if (!(toLogin() instanceof LoginActivity)) return phone.top();
        phone.type("etUserID", user).type("etPassword", password).pick("spinnerUserType", role);
        return submitLogin();
    }

    /** Another device logs in with the same account, straight to the server. */
    protected void loginElsewhere(String user, String password, String role) throws Exception {
        // setDoOutput makes the connection send a POST carrying the form body. Asking for the
        // response code is what sends the request and waits for the reply.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL("http://" + DOMAIN + "/Service/B2BService.asmx/Login").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("username=" + user + "&password=" + password + "&role=" + role
                + "&Verification=0&info=android&xml_or_json=json").getBytes("UTF-8"));
        assertEquals(200, connection.getResponseCode());
    }

    protected State.User user(String id) {
        return server.state.users.get(id);
    }

    /** The message of the dialog showing, or null. */
    protected String message() {
        Dialog dialog = phone.dialog();
        // Returns null when no dialog is showing or when the dialog has no standard message view.
        TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }
}
