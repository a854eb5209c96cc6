/*
 * Checks the update prompt a retailer dashboard raises after login, with the remote values read
 * from a JSON file named by the v2s.remoteConfigFile system property. Each test logs in, waits for
 * the dashboard's permission request, answers it through phone and then inspects the AlertDialog.
 * The @After method clears both properties, since system properties outlive a single test.
 */
package com.v2s.v2s_dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/**
 * The update check a dashboard starts, with the Remote Config stand-in's values from a file.
 */
public class UpdateCheckTest extends JobTest {

    private Activity dashboardWithRemoteVersion(int versionCode, boolean forced, boolean messageOnly) throws Exception {
        File values = File.createTempFile("remote-config", ".json");
        // For versionCode 2 this writes a versionDetails object whose message is "Version 2 is
        // out.", the text the tests compare.
        Files.write(values.toPath(), ("{\"versionDetails\": {\"versionCode\": " + versionCode + ", \"title\": \"New version\","
                + " \"message\": \"Version " + versionCode + " is out.\", \"isForceUpdate\": " + forced
                + ", \"isMessageOnly\": " + messageOnly + "}}").getBytes("UTF-8"));
        System.setProperty("v2s.remoteConfigFile", values.getPath());
        Activity dashboard = login("retailer1", "retail@123", RETAILER);
        // Settles up to 20 times until a permission has been requested; when no update is due, as
        // with version 1 in sameVersionShowsNothing, the loop simply runs out.
        for (int i = 0; i < 20 && shadowOf(dashboard).getLastRequestedPermission() == null; i++) phone.settle();
        return dashboard;
    }

    @After
    public void noRemoteValues() {
        System.clearProperty("v2s.remoteConfigFile");
        System.clearProperty("v2s.apkFile");
    }

    private View button(int which) {
        // Fails with a ClassCastException if the showing dialog is not an androidx AlertDialog.
        return ((AlertDialog) phone.dialog()).getButton(which);
    }

    @Test
    public void higherVersionAsksStorageThenDownloadsAndEndsInTheSignatureCheck() throws Exception {
        // The backend serves this file at the APK path, so the download has something to fetch;
        // the flow must still end in the failure message.
        System.setProperty("v2s.apkFile", "target/resources.ap_");
        dashboardWithRemoteVersion(2, false, false);
        // No dialog may appear before the permission is answered.
        assertNull(phone.dialog());

        phone.answerPermissions(true);
        assertEquals("Version 2 is out.", message());
        assertEquals("UPDATE", ((android.widget.Button) button(DialogInterface.BUTTON_POSITIVE)).getText().toString());
        assertEquals(View.VISIBLE, button(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        phone.button(DialogInterface.BUTTON_POSITIVE);

        assertEquals("Unable to download the update. Please contact admin for the further assistance.", message());
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        dashboardWithRemoteVersion(1, false, false);
        assertNull(shadowOf(phone.top()).getLastRequestedPermission());
        assertNull(phone.dialog());
    }

    @Test
    public void forcedUpdateHasNoCancelAndMessageOnlyJustCloses() throws Exception {
        dashboardWithRemoteVersion(3, true, false);
        phone.answerPermissions(true);
        assertEquals(View.GONE, button(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // The forced-update dashboard is finished before a second login with message-only values.
        phone.top().finish();
        dashboardWithRemoteVersion(3, false, true);
        phone.answerPermissions(true);
        assertEquals(View.GONE, button(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // In message-only mode the positive button just closes the dialog.
        phone.button(DialogInterface.BUTTON_POSITIVE);
        assertNull(phone.dialog());
    }

    @Test
    public void declinedStorageShowsNoDialogAndAFailedInstallIsExplained() throws Exception {
        Activity dashboard = dashboardWithRemoteVersion(2, false, false);
        phone.answerPermissions(false);
        assertEquals("Permission declined. App might behave differently.", phone.toast());
        assertNull(phone.dialog());
        ShadowActivity.PermissionsRequest asked = shadowOf(dashboard).getLastRequestedPermission();
        // A mixed result of one grant and one denial must not trigger a new request: the last
        // request stays the same object.
        dashboard.onRequestPermissionsResult(106, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(dashboard).getLastRequestedPermission());

        // A cancelled result for request 1006 must produce the could-not-install message and leave
        // the dashboard open.
        shadowOf(dashboard).callOnActivityResult(1006, Activity.RESULT_CANCELED, null);
        phone.settle();
        assertTrue(message().startsWith("It seems a new update was downloaded but could not be installed"));
        assertFalse(phone.top().isFinishing());
    }
}
