/*
 * Acts as a base activity that checks for a newer app build, downloads it, verifies it and
 * installs it, and also gives subclasses styling helpers and Retrofit callback handling.
 * initRemoteConfig fetches remote config, and when the fetch finishes checkForUpdate parses the
 * versionDetails JSON and compares its version code with the installed one. A higher code leads to
 * showUpdateDialog, which first asks for both storage permissions if needed and runs again from
 * onRequestPermissionsResult once they are granted. Accepting the dialog runs ApkDownloadTask,
 * which writes the APK, checks it with isSignedLikeInstalledApp and passes it to installApk.
 * versionInfo and progressDialog are shared by the dialog, the task and its UI callbacks.
 */
package com.v2s.v2s_dynamic.base;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.v2s.v2s_dynamic.activities.ApiClient;
import com.v2s.v2s_dynamic.activities.AskDomainNameActivity;
import com.v2s.v2s_dynamic.models.ModelIsAppLogout;
import com.v2s.v2s_dynamic.models.VersionResponseModel;
import com.v2s.v2s_dynamic.rental.R;
import com.v2s.v2s_dynamic.retrofit.ApiCallback;
import com.v2s.v2s_dynamic.retrofit.RequestType;
import com.v2s.v2s_dynamic.utils.AppPreferences;
import com.v2s.v2s_dynamic.utils.AppUtils;
import com.v2s.v2s_dynamic.utils.TryRippleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The update check starts only when initRemoteConfig is called; onCreate here only reads the
 * stored access token.
 */
public class AppUpdateActivity extends AppCompatActivity implements ApiCallback, TryRippleView.RippleClickListener {

    /**
     * Loaded once in onCreate from preferences under "ACCESS_TOKEN"; it is not refreshed when
     * preferences change later.
     */
    public String accessToken;

    /**
     * The adapter for calls that take a domain.
     */
    protected RestAdapter restAdapter = ApiClient.getHttpClient();

    /**
     * Set back to false by onError; nothing in this class sets it to true.
     */
    protected boolean loading;
    private String tag = AppUpdateActivity.class.getCanonicalName();
    /**
     * Stays null until initRemoteConfig runs, and checkForUpdate dereferences it, so the check may
     * only run from that method's completion listener.
     */
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Set by checkForUpdate. It must be non-null when showUpdateDialog runs, including when that
     * method is entered again from onRequestPermissionsResult.
     */
    private VersionResponseModel versionInfo;
    /**
     * Created in ApkDownloadTask.onPreExecute, then updated in onProgressUpdate and dismissed in
     * onPostExecute.
     */
    private ProgressDialog progressDialog;


    @Override protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        accessToken = AppPreferences.getInstance(this).getString("ACCESS_TOKEN");

    }

    private void checkForUpdate()
    {
        String value = remoteConfig.getString("versionDetails");
        // When the key holds no value, the method returns before parsing and no dialog is shown.
        if (AppUtils.isEmpty(value)) return;

        // The parsed model is kept in versionInfo so the dialog and its button handlers can read
        // the title, message and flags.
        versionInfo = new Gson().fromJson(value, VersionResponseModel.class);

        int installedVersionCode = AppUtils.getVersionCode(this);

        // Only a strictly higher remote code prompts the user. With 41 installed, a remote 42
        // shows the dialog, while 41 or 40 does nothing.
        if (installedVersionCode < versionInfo.getVersionCode()) {
            showUpdateDialog();
        }

    }

    /**
     * Returns false at the first permission not granted. An empty array returns true because the
     * loop never runs.
     */
    public static boolean hasPermissions(Activity context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void showUpdateDialog()
    {

        String[] arrPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Request code 106 is matched in onRequestPermissionsResult. Returning here means the
        // dialog appears only after both permissions have been granted.
        if(!hasPermissions(this, arrPermissions)) {
            ActivityCompat.requestPermissions(this, arrPermissions, 106);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        builder.setTitle(versionInfo.getTitle()).setMessage(versionInfo.getMessage());

        // A message-only notice gets an "OK" button whose click just dismisses the dialog.
        // Otherwise the click starts the download.
        builder.setPositiveButton(versionInfo.isMessageOnly() ? "OK" : "UPDATE", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                if (versionInfo.isMessageOnly()) return;
                new ApkDownloadTask().execute();
            }
        });

        // CANCEL is offered only for an optional real update. A forced update leaves UPDATE as the
        // only button.
        if (!versionInfo.getIsForceUpdate() && !versionInfo.isMessageOnly()) {

            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        // With cancelling turned off, back and outside taps cannot close the dialog, so a forced
        // update can only be left through UPDATE.
        builder.setCancelable(false);
        builder.show();


    }

    /**
     * Runs the download off the UI thread: onPreExecute clears the old file and shows the progress
     * dialog, doInBackground downloads and verifies, onProgressUpdate reports percentages, and
     * onPostExecute installs or alerts. The String params are not used.
     */
    class ApkDownloadTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Ends with a slash, so each caller appends "RechargeApp.apk" directly to it.
         */
        String downloadDir = Environment.getExternalStorageDirectory() + "/Download/";

        /**
         * Builds the same Uri that installApk uses and tries to delete the file at its path. The
         * result is only printed and never stops the download.
         */
        private void deleteOldApk()
        {
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(new File(downloadDir + "RechargeApp.apk"));
            } else {
                uri = FileProvider.getUriForFile(AppUpdateActivity.this,
                        "com.v2s.v2s_dynamic.rental." + getString(R.string.file_provider_authority),
                        new File(downloadDir + "RechargeApp.apk"));

            }
            File file = new File(uri.getPath());
            if (file.exists()) System.out.println(
                    (file.delete() ? "file Deleted :" : "file not Deleted :") + uri.getPath());
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The download address comes from the system property v2s.apkUrl and falls back to
                // a fixed default.
                URL url = new URL(System.getProperty("v2s.apkUrl", "http://downloads.example/Other/App/Android.apk"));
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.connect();

                File file = new File(downloadDir);
                // The return value of mkdirs is ignored. If the folder cannot be made, opening the
                // output stream throws and the catch returns false.
                file.mkdirs();

                File outputFile = new File(file, "RechargeApp.apk");
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                FileOutputStream fos = new FileOutputStream(outputFile);

                InputStream is = c.getInputStream();

                Log.d(tag, "c.getContentLength() = " + c.getContentLength());

                // Copies in 1 KB chunks. total counts the bytes written so far and feeds the
                // progress percentage.
                byte[] buffer = new byte[1024];
                int len1 = 0, total = 0;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);

                    total += len1;
                    // The percentage is taken against c.getContentLength(). Reading half of the
                    // file gives 50.
                    publishProgress((int) (total * 100L / c.getContentLength()));
                }
                // Both streams are closed before the signature check reads the written file.
                fos.close();
                is.close();

                // A file whose package name or signing certificates differ from the installed app
                // is deleted and reported as a failed download.
                if (!isSignedLikeInstalledApp(outputFile)) {
                    Log.e(tag, "Update Error: downloaded package does not match the installed app");
                    outputFile.delete();
                    return false;
                }

                return true;
            } catch (Exception e) {

                Log.e(tag, "Update Error: " + e.getMessage());
                return false;
            }
        }

        @Override protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);

            // Dismissed before branching, so the progress dialog is gone on both success and
            // failure.
            progressDialog.dismiss();

            if (result) {
                installApk(downloadDir);
            }
            else {
                AppUtils.showAlert(AppUpdateActivity.this,
                        "Unable to download the update. Please contact admin for the further assistance.");
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // The first progress update switches the indeterminate spinner from onPreExecute to a
            // 0 to 100 bar.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(values[0]);
            String responseStr;
            // Values of 100 or more show "Finishing..." instead of a percentage.
            if (values[0] > 99) responseStr = "Finishing... ";
            else responseStr = "Downloading... " + values[0] + "%";
            progressDialog.setMessage(responseStr);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the dialog is shown, so any earlier file is removed
            // before the new download starts.
            deleteOldApk();

            progressDialog = new ProgressDialog(AppUpdateActivity.this);
            // Neither the back button nor a tap outside can close the progress dialog during the
            // download.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Downloading...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Returns false when the archive cannot be parsed, has no signatures, or declares a package
     * name other than this app's. Otherwise it compares both signature arrays as sets, so order
     * and duplicates do not matter: {A} against installed {A} gives true, {A, B} against {A} gives
     * false. A missing installed package also gives false.
     */
    private boolean isSignedLikeInstalledApp(File apk)
    {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Below API 24 (N) it hands the installer a file Uri. From N on it uses a FileProvider content
     * Uri whose authority is "com.v2s.v2s_dynamic.rental." followed by the file_provider_authority
     * string. The result returns to onActivityResult under code 1006.
     */
    void installApk(String downloadDir)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri uri;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(new File(downloadDir + "RechargeApp.apk"));
        } else {
            uri = FileProvider.getUriForFile(this,
                    "com.v2s.v2s_dynamic.rental." + getString(R.string.file_provider_authority),
                    new File(downloadDir + "RechargeApp.apk"));

        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // setFlags replaces every flag, so it must come before addFlags. In the other order the
        // read grant would be wiped and the installer could not open the content Uri.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 1006);
    }

    /**
     * Prefixes the stored hex with "#". With nothing stored, the result is "#222cbc".
     */
    public String getActionBarColor() {

        return "#" + AppPreferences.getInstance(this).getString("ACTION_BAR_BG_COLOR_SERVER",
                                                                "222cbc");

    }

    /**
     * Developer mode and a cache expiration of 0 make each call fetch from the server instead of
     * reusing cached values. The listener is tied to this activity, so it is dropped if the
     * activity stops first.
     */
    public void initRemoteConfig()
    {
        remoteConfig = FirebaseRemoteConfig.getInstance();


        FirebaseRemoteConfigSettings configSettings =
                new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(true).build();
        remoteConfig.setConfigSettings(configSettings);
        long cacheExpiration = 0;

        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Activation makes the fetched values visible to getString. On failure
                            // the previously active values stay in use.
                            remoteConfig.activateFetched();
                        }

                        // Runs on every completion, whether or not the fetch succeeded, using
                        // whatever config values are held.
                        checkForUpdate();
                    }
                });
    }

    /**
     * NETWORK and UNEXPECTED errors show a fixed toast for any request. Other kinds show a message
     * only for LOGIN and return silently for every other request type.
     */
    @Override
    public void onError(RetrofitError error, RequestType requestType)
    {

        loading = false;
        String errorText = "";

        if (error.getKind() == RetrofitError.Kind.NETWORK) {

            errorText = "No network connection";
        } else if (error.getKind() == RetrofitError.Kind.UNEXPECTED) {

            errorText = "An un-expected error occurred. Please try again later";
        } else {

            switch (requestType) {

                case LOGIN:
                    errorText = "Unable to log-in at the moment. Please try again later.";
                    break;

                default:
                    return;

            }

        }

        AppUtils.showToast(this, errorText);

    }

    /**
     * Needs a support action bar. The stored colour must be hex without "#", because
     * Color.parseColor throws on anything else.
     */
    protected void setToolbarTitle(String title)
    {

        getSupportActionBar().setTitle(title);

        String actionBarBackgroundColor =
                "#" + AppPreferences.getInstance(this).getString("ACTION_BAR_BG_COLOR_SERVER",
                                                                 "222cbc");

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(actionBarBackgroundColor)));

    }

    /**
     * Needs an ImageView with id ivLogo in the current layout. The saved image is decoded only
     * when the saved flag is set and the path is non-empty.
     */
    protected void loadLogo() {
        ImageView app_logo = findViewById(R.id.ivLogo);
        AppPreferences pref = AppPreferences.getInstance(this);
        if (pref.getBoolean("IS_LOGO_SAVED") && !(pref.getString("IMAGE_PATH").equals(""))) {
            app_logo.setImageBitmap(AppUtils.decodeImage(pref.getString("IMAGE_PATH")));
        }

    }

    /**
     * Reads BTN_COLOR_SERVER, which defaults to white. Each id must name a TextView in the current
     * layout, or the call fails.
     */
    protected void setTextColors(int... componentIds) {

        String foreground = AppPreferences.getInstance(this).getString("BTN_COLOR_SERVER",
                                                                       "FFFFFF");
        String color = "#" + foreground;

        for (int i = 0; i < componentIds.length; i++) {

            int id = componentIds[i];
            TextView textView = findViewById(id);
            textView.setTextColor(Color.parseColor(color));
        }

    }

    /**
     * Each view's background must be a GradientDrawable, or the cast throws. Its fill is set to
     * the action bar colour, which defaults to "#222cbc".
     */
    protected void setBackgroundColors(int... componentIds)
    {

        String color = AppPreferences.getInstance(this)
                .getString("ACTION_BAR_BG_COLOR_SERVER", "222cbc");
        String code = "#" + color;

        for (int i = 0; i < componentIds.length; i++)
        {
            int id = componentIds[i];
            View view = findViewById(id);

            GradientDrawable background = (GradientDrawable) view.getBackground();
            background.setColor(Color.parseColor(code));

        }
    }

    /**
     * Does nothing here; subclasses override it to react to ripple clicks.
     */
    @Override
    public void onRippleClick(TryRippleView rippleView) {
    }


    /**
     * Unlike setTextColors, it reads TEXT_COLOR_SERVER, so buttons and plain text can be given
     * different colours.
     */
    protected void setTextColorsFromList(List<Integer> componentIds) {

        String foreground = AppPreferences.getInstance(this).getString("TEXT_COLOR_SERVER",
                                                                       "FFFFFF");
        String color = "#" + foreground;

        for (int i = 0; i < componentIds.size(); i++) {

            int id = componentIds.get(i);
            TextView textView = findViewById(id);
            textView.setTextColor(Color.parseColor(color));
        }

    }

    /**
     * Null bodies and any model other than ModelIsAppLogout are ignored. When the server reports a
     * logout, every stored preference is cleared and a new task is started on
     * AskDomainNameActivity, which drops the back stack.
     */
    @Override
    public void onResponse(Object o, Response response, RequestType requestType) {

        if (o == null) {
            return;
        }

        if (o instanceof ModelIsAppLogout) {

            boolean isOut = ((ModelIsAppLogout) o).isAppOut();

            if (isOut) {
                AppPreferences.getInstance(this).clear();
                Toast.makeText(this,
                               "Duplicate login attempt / Session expired. \n Please try to re-login with single device only.",
                               Toast.LENGTH_LONG).show();
                Intent in = new Intent(this, AskDomainNameActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only results for the installer launched by installApk count. Any result other than
        // RESULT_OK shows the manual-install alert.
        if(requestCode == 1006 && resultCode != RESULT_OK)
        {
            AppUtils.showAlert(this, "It seems a new update was downloaded but could not be installed on the phone. Please check your download folder and try to install it manually.");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        if(requestCode == 106)
        {
            // Both results are checked, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE in the order
            // requested, as showUpdateDialog asks again while either is missing.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED)
            {
                showUpdateDialog();
            } else {
                Toast.makeText(this, "Permission declined. App might behave differently.", Toast.LENGTH_SHORT).show();
            }

            // Returning here keeps code 106 away from the superclass. Other codes fall through to
            // it.
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
