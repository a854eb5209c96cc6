package com.v2s.v2s_dynamic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.v2s.v2s_dynamic.activities.AskDomainNameActivity;
import com.v2s.v2s_dynamic.activities.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.State;
import host.Phone;

/**
 * Runs the app on the phone stand-in against the backend stand-in, which is started once on a free port and
 * seeded afresh for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected static final int RETAILER = 0, DISTRIBUTOR = 1, MASTER_DISTRIBUTOR = 2;
    protected static BackendServer server;
    protected Phone phone;

    @Before
    public void startPhone() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
            Phone.useBackend(server.getPort());
        }
        server.state = State.load("stubs/backend/seed.json");
        phone = new Phone();
    }

    /** The domain step and the login, through the app's screens (as far as they are still needed); ends where they lead. */
    protected Activity login(String user, String password, int role) {
        if (phone.launch(AskDomainNameActivity.class) instanceof AskDomainNameActivity) {
            phone.type("etDomain", "demo.example").click("btnSubmitDomain");
        }
        if (!(phone.top() instanceof LoginActivity)) return phone.top();
        phone.type("etUserID", user).type("etPassword", password).pick("spinnerUserType", role);
        return phone.click("buttonLogin").top();
    }

    /** Another device logs in with the same account, straight to the server. */
    protected void loginElsewhere(String user, String password, String role) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL("http://demo.example/Service/B2BService.asmx/Login").openConnection();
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
        TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }
}
