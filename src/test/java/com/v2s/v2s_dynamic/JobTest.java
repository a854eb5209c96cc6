package com.v2s.v2s_dynamic;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.v2s.v2s_dynamic.activities.AskDomainNameActivity;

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

    /** The domain step and the login, through the app's screens; ends where the login leads. */
    protected Activity login(String user, String password, int role) {
        phone.launch(AskDomainNameActivity.class);
        phone.type("etDomain", "demo.example").click("btnSubmitDomain");
        phone.type("etUserID", user).type("etPassword", password).pick("spinnerUserType", role);
        return phone.click("buttonLogin").top();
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
