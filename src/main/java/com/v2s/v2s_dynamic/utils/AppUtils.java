/*
 * Gives static helpers the screens call directly: every alert variant ends in
 * showMessageWithAction, validators return either a flag or a message string, and the keyboard and
 * permission helpers act at once on the given view or activity. No state is kept between calls.
 */
package com.v2s.v2s_dynamic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.v2s.v2s_dynamic.base.AppUpdateActivity;
import com.v2s.v2s_dynamic.rental.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Messages, input checks, keyboard and permission helpers shared by the screens.
 */
public class AppUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the message in a dialog with an OK button.
     */
    public static void showAlert(Context context, String message) {
        // cancelable true lets Back or an outside tap close the dialog; with no action, nothing
        // else happens either way.
        showMessageWithAction(context, message, null, true);
    }

    /**
     * This and the next five aliases all forward to showAlert, so they look and behave the same,
     * and a change to showAlert changes all of them.
     */
    public static void showMessage(Context context, String message) {
        showAlert(context, message);
    }

    public static void showAlertMessage(Context context, String message) {
        showAlert(context, message);
    }

    public static void showAlertDialog(Context context, String message) {
        showAlert(context, message);
    }

    public static void showError(Context context, String message) {
        showAlert(context, message);
    }

    public static void showErrorMessage(Context context, String message) {
        showAlert(context, message);
    }

    public static void showInfoMessage(Context context, String message) {
        showAlert(context, message);
    }

    /**
     * Shows the message in a dialog whose OK button runs the action, if any.
     */
    public static void showMessageWithAction(Context context, String message, final Runnable action, boolean cancelable) {
        // Uses the app's MyDialogTheme. When cancelable is false, the dialog closes only through
        // OK.
        new AlertDialog.Builder(context, R.style.MyDialogTheme)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed before the action runs, so an action may open
                        // another dialog.
                        if (action != null) action.run();
                    }
                })
                .show();
    }

    /**
     * Returns "" for a valid 10-digit mobile number, otherwise the message to show.
     */
    public static String validateMobile(String number) {
        // Null is tested before trim, so null input returns this message instead of throwing.
        if (number == null || number.trim().equals("")) {
            return "Please enter mobile number.";
        }
        // The trimmed text must be exactly ten ASCII digits: "98100" fails here, while "
        // 9876543210 " passes because of the trim.
        if (!number.trim().matches("[0-9]{10}")) {
            return "Please enter valid 10 digit mobile number.";
        }
        return "";
    }

    public static String validateMobileNumber(String number) {
        return validateMobile(number);
    }

    public static boolean isValidEmail(String email) {
        // isEmpty runs first, so null or blank input gives false without reaching the matcher.
        return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().equals("");
    }

    public static String formatDate(Date date) {
        // Locale.ENGLISH keeps month names in English on any device, so day 5 of March renders as
        // "05 Mar" plus the year; a new formatter is made per call because SimpleDateFormat is not
        // thread-safe.
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 0 if the package manager cannot find this app's package.
            return 0;
        }
    }

    public static Bitmap decodeImage(String path) {
        // BitmapFactory returns null when the file is missing or cannot be decoded, so callers
        // have to check the result.
        return BitmapFactory.decodeFile(path);
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Works from the view's window token, so the view must be attached but need not have
        // focus.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Moves the focus to the field and opens the keyboard on it.
     */
    public static void focusField(View view, Context context) {
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first so the keyboard attaches to this view; SHOW_IMPLICIT is a
        // request the system may decline.
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void highlightField(View view, Context context) {
        focusField(view, context);
    }

    /**
     * True when every permission is granted; otherwise asks for them with the request code and
     * returns false.
     */
    public static boolean checkPermissions(Activity activity, String[] permissions, int requestCode) {
        // The grant or refusal arrives later in the activity's onRequestPermissionsResult under
        // requestCode, so a false return means only that the request was made.
        if (AppUpdateActivity.hasPermissions(activity, permissions)) return true;
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    public static boolean checkAndRequestPermissions(Activity activity, String[] permissions, int requestCode) {
        return checkPermissions(activity, permissions, requestCode);
    }
}
