/*
 * Collects a user's AEPS KYC details and two document images, uploads them as a multipart request,
 * and shows the server's KYC status. onCreate reads the status passed in the intent and either
 * wires the form buttons or shows the status panel, then starts the location permission check.
 * Submission runs validateAndSubmit, then submitKyc, then buildKycPayload; the submit reply
 * triggers a status request, and onResponse routes every reply by its RequestType. The picked
 * image URIs, the isAadhaarSelected flag and the LocationHelper are state shared by the click
 * handlers, the image-pick callback and the payload builder.
 */
package com.v2s.v2s_dynamic.aeps;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import com.google.android.material.snackbar.Snackbar;
import com.v2s.v2s_dynamic.activities.SampleActivity;
import com.v2s.v2s_dynamic.aeps.models.AepsKycResponse;
import com.v2s.v2s_dynamic.aeps.models.KycStatusResponse;
import com.v2s.v2s_dynamic.base.AppUpdateActivity;
import com.v2s.v2s_dynamic.databinding.KycStatusBinding;
import com.v2s.v2s_dynamic.rental.R;
import com.v2s.v2s_dynamic.retrofit.RequestType;
import com.v2s.v2s_dynamic.retrofit.RetrofitCallback;
import com.v2s.v2s_dynamic.retrofit.RetrofitRequest;
import com.v2s.v2s_dynamic.utils.AppPreferences;
import com.v2s.v2s_dynamic.utils.AppUtils;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class AepsKycActivity extends AppUpdateActivity implements View.OnClickListener, IPickResult {

    private static final String TAG = AepsKycActivity.class.getCanonicalName();
    /**
     * Upper limit for a picked image in kilobytes; 5120 KB is the 5 MB named in the size warning.
     */
    private final int maxFileSizeKb = 5120;
    KycStatusBinding binding;
    private Uri aadhaarUri;
    private Uri panUri;
    /**
     * Set by the select button just before the pick dialog opens, so onPickResult knows which
     * document slot the returned image fills.
     */
    private boolean isAadhaarSelected;
    /**
     * Supplies latitude and longitude for the payload and is stopped in onDestroy; it is replaced
     * in initLocation and again right before submission.
     */
    private LocationHelper locationHelper;

    /**
     * Builds the upload body from the stored login credentials, the trimmed form fields, the
     * current location and both document images. It relies on validateAndSubmit having ensured
     * aadhaarUri and panUri are set, since both are dereferenced here. Email and GSTN go out as
     * empty parts, and the numeric coordinates become strings by concatenation.
     */
    private MultipartTypedOutput buildKycPayload() {
        MultipartTypedOutput output = new MultipartTypedOutput();
        AppPreferences pref = AppPreferences.getInstance(this);
        String userName = pref.getString("Key_UserID");
        String password = pref.getString("Key_Password");
        output.addPart("username", new TypedString(userName));
        output.addPart("password", new TypedString(password));
        output.addPart("email", new TypedString(""));
        output.addPart("full_name", new TypedString(getTrimmedText(R.id.etName)));
        output.addPart("mobile", new TypedString(getTrimmedText(R.id.etMobile)));
        output.addPart("pin_code", new TypedString(getTrimmedText(R.id.etPin)));
        output.addPart("address", new TypedString(getTrimmedText(R.id.etFullAddress)));
        output.addPart("aadhaar_no", new TypedString(getTrimmedText(R.id.etAdhaarNo)));
        output.addPart("pan_no", new TypedString(getTrimmedText(R.id.etPanNo)));
        output.addPart("gstn", new TypedString(""));
        output.addPart("latitude", new TypedString(locationHelper.latitude + ""));
        output.addPart("longitude", new TypedString(locationHelper.longitude + ""));
        output.addPart("aadhaar", toTypedFile(aadhaarUri.toString()));
        output.addPart("pan", toTypedFile(panUri.toString()));
        return output;
    }

    /**
     * Throws if the id does not belong to an EditText in the current layout.
     */
    private String getTrimmedText(int resId) {
        return ((EditText) findViewById(resId)).getText().toString().trim();
    }

    /**
     * Shows a toast and the settings dialog and returns false only when a helper exists and
     * reports it cannot get a location; a null helper lets the submission continue.
     */
    private boolean checkLocationEnabled() {
        if (locationHelper != null && !locationHelper.canGetLocation) {
            AppUtils.showToast(AepsKycActivity.this, "Please enable location from settings and try again");
            showLocationDialog();
            return false;
        }
        return true;
    }

    /**
     * Re-encodes the picked image as JPEG at quality 50 into a new temp file under the cache
     * directory and returns that copy as the multipart part. If decoding or writing fails in any
     * way, the Throwable is caught and the original file is sent instead.
     */
    private TypedFile toTypedFile(String path) {
        File file = new File(path);
        try {
            // The upload is a smaller copy in the cache; the picked image stays as it is.
            File copy = File.createTempFile("kyc", ".jpg", getCacheDir());
            try (FileOutputStream out = new FileOutputStream(copy)) {
                BitmapFactory.decodeFile(file.getPath())
                        .compress(Bitmap.CompressFormat.JPEG, 50, out);
            }
            // Swapped only after the copy is fully written and the stream closed by
            // try-with-resources.
            file = copy;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return new TypedFile("image/*", file);
    }

    /**
     * isRetry is sent empty after a successful submit and as 1 from the retry button; the passed
     * RequestType decides which branch of onResponse handles the reply.
     */
    private void requestKycStatus(String isRetry, RequestType type) {
        AppPreferences pref = AppPreferences.getInstance(this);
        String userName = pref.getString("Key_UserID");
        String password = pref.getString("Key_Password");
        HashMap<String, String> map = new HashMap<>();
        map.put("username", userName);
        map.put("password", password);
        map.put("IsRetry", isRetry);
        final String finalDomain = AppPreferences.getInstance(this).getString("DOMAIN_TO_BE_VALIDATED");
        // Domains containing this marker use the alternate endpoints; the same test comes before
        // every request on this screen.
        if (finalDomain.toLowerCase().contains("emoneygroup".toLowerCase())) {
            RetrofitRequest.aepsKycStatusAlternate(accessToken, finalDomain, map, new RetrofitCallback<>(
                    this, this, true, null, "", type));
        } else {
            RetrofitRequest.aepsKycStatus(accessToken, finalDomain, map, new RetrofitCallback<>(
                    this, this, true, null, "", type));
        }
    }

    /**
     * If location is on, it only warns when Google Play services is missing or outdated and
     * carries on; if location is off, it opens the non-cancelable settings dialog.
     */
    private void initLocation() {
        locationHelper = new LocationHelper(this);
        if (locationHelper.isLocationEnabled()) {
            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
            if (status != ConnectionResult.SUCCESS) {
                AppUtils.showAlertDialog(this, "Google play services is not installed or of older version on this device. Few features might not work properly. Please install/update Google play services.");
            }
        } else {
            showLocationDialog();
        }
    }

    /**
     * Request code 102 must match the case in onRequestPermissionsResult, the only place that code
     * is handled.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                102);
    }

    /**
     * Switches from the form panel to the status panel. The retry button is made visible and
     * clickable only for status 1 with isKYC 3; for other values it stays as the layout defines
     * it.
     */
    private void showKycStatus(KycStatusResponse response) {
        findViewById(R.id.lKycFail).setVisibility(View.VISIBLE);
        findViewById(R.id.lKycForm).setVisibility(View.GONE);
        if (response.getStatus() == 1 && response.getIsKYC() == 3) {
            findViewById(R.id.buttonRetry).setVisibility(View.VISIBLE);
            findViewById(R.id.buttonRetry).setOnClickListener(this);
        }
        binding.setKycStatus(response);
    }

    /**
     * Rewires the form buttons, swaps the panels back and resets both file labels to their default
     * text; used when a status or retry reply has status 1 with isKYC 0.
     */
    private void showKycForm() {
        findViewById(R.id.btnSelectAadhaar).setOnClickListener(AepsKycActivity.this);
        findViewById(R.id.btnSelectPAN).setOnClickListener(AepsKycActivity.this);
        findViewById(R.id.btnSampleAadhaar).setOnClickListener(AepsKycActivity.this);
        findViewById(R.id.btnSamplePan).setOnClickListener(AepsKycActivity.this);
        findViewById(R.id.tvProceed).setOnClickListener(AepsKycActivity.this);
        findViewById(R.id.lKycFail).setVisibility(View.GONE);
        findViewById(R.id.lKycForm).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvAadhaarFile)).setText("Aadhar File");
        ((TextView) findViewById(R.id.tvPanFile)).setText("PAN File");
    }

    private void openSampleActivity(String title, String url) {
        Intent i = new Intent(this, SampleActivity.class);
        i.putExtra("TITLE", title);
        i.putExtra("URL_SAMPLE", url);
        startActivity(i);
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, marking the field and showing
     * a toast: name at least 5 characters, mobile via AppUtils.validateMobile, pin exactly 6,
     * address at least 10, Aadhaar number exactly 12 then its image, PAN exactly 10 then its
     * image. For example, a 5-digit pin fails at the pin check and nothing after it is examined.
     * Only when all pass does it check location and submit.
     */
    private void validateAndSubmit() {
        EditText view = findViewById(R.id.etName);
        if (TextUtils.isEmpty(view.getText()) || view.getText().toString().length() < 5) {
            view.setError("Please enter valid name");
            AppUtils.showToast(this, "Please enter valid name");
        } else {
            view = findViewById(R.id.etMobile);
            String error = AppUtils.validateMobile(view.getText().toString());
            if (!TextUtils.isEmpty(error)) {
                view.setError(error);
                AppUtils.showToast(this, error);
            } else {
                view = findViewById(R.id.etPin);
                if (TextUtils.isEmpty(view.getText()) || view.getText().toString().length() != 6) {
                    view.setError("Please enter valid Pincode");
                    AppUtils.showToast(this, "Please enter valid Pincode");
                } else {
                    view = findViewById(R.id.etFullAddress);
                    if (TextUtils.isEmpty(view.getText()) || view.getText().toString().length() < 10) {
                        view.setError("Please enter valid address");
                        AppUtils.showToast(this, "Please enter valid address");
                    } else {
                        view = findViewById(R.id.etAdhaarNo);
                        if (TextUtils.isEmpty(view.getText()) || view.getText().toString().length() != 12) {
                            view.setError("Please enter valid aadhar number");
                            AppUtils.showToast(this, "Please enter valid aadhar number");
                        } else if (aadhaarUri == null || TextUtils.isEmpty(aadhaarUri.toString())) {
                            AppUtils.showToast(this, "Please select attested aadhar card");
                        } else {
                            view = findViewById(R.id.etPanNo);
                            if (TextUtils.isEmpty(view.getText()) || view.getText().toString().length() != 10) {
                                view.setError("Please enter valid PAN number");
                                AppUtils.showToast(this, "Please enter valid PAN number");
                            } else if (panUri == null || TextUtils.isEmpty(panUri.toString())) {
                                AppUtils.showToast(this, "Please select attested PAN card");
                            } else {
                                // A fresh helper is built here, and both the location check and
                                // the coordinates read by buildKycPayload use it.
                                locationHelper = new LocationHelper(this);
                                if (!checkLocationEnabled()) return;
                                submitKyc();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPickResult(PickResult pickedFile) {
        // The picked path is kept as a URI string and later turned back into a File by
        // toTypedFile.
        Uri uri = Uri.parse(pickedFile.getPath());
        String file_path = uri.toString();
        File file = new File(file_path);
        // Integer division truncates: 5,243,904 bytes gives 5121 KB and is rejected, while
        // 5,243,903 bytes gives 5120 and is accepted. A path that does not exist has length 0 and
        // passes.
        long file_size = file.length() / 1024;
        if (file_size > maxFileSizeKb) {
            AppUtils.showToast(this, "Please select a file of size less than 5 mb");
            return;
        }
        // Only the chosen slot's URI and label change; the other slot keeps any earlier pick.
        if (isAadhaarSelected) {
            aadhaarUri = uri;
            TextView textView = findViewById(R.id.tvAadhaarFile);
            textView.setText("Aadhar Selected");
            textView.setTextColor(Color.parseColor("#274B25"));
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        } else {
            panUri = uri;
            TextView textView = findViewById(R.id.tvPanFile);
            textView.setText("PAN Selected");
            textView.setTextColor(Color.parseColor("#274B25"));
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }

    }

    @Override
    public void onResponse(Object data, Response response, RequestType type) {
        super.onResponse(data, response, type);
        // A null payload shows a message and, when some view has focus, a snackbar, then returns
        // before the switch.
        if (data == null) {
            AppUtils.showMessage(this, "Unable to process request at this moment. Please try again later.");
            if (getCurrentFocus() != null) {
                Snackbar.make(getCurrentFocus(), "Unable to process request at this moment. Please try again later.", Snackbar.LENGTH_SHORT).show();
            }
            return;
        }
        switch (type) {
            case AEPS_KYC_SUBMIT:
                AepsKycResponse kycResponse = (AepsKycResponse) data;
                // A successful submit does not change the screen itself; it requests the status,
                // whose reply lands in the AEPS_KYC_STATUS case.
                if (kycResponse.getStatus() == 1) {
                    requestKycStatus("", RequestType.AEPS_KYC_STATUS);
                } else {
                    AppUtils.showToast(this, kycResponse.getMsg());
                }
                break;
            case AEPS_KYC_STATUS:
                KycStatusResponse statusResponse = (KycStatusResponse) data;
                // Status 1 with isKYC 0 reopens the form; any other isKYC value shows the status
                // panel.
                if (statusResponse.getStatus() == 1) {
                    if (statusResponse.getStatus() == 1 && statusResponse.getIsKYC() == 0) {
                        showKycForm();
                    } else {
                        showKycStatus(statusResponse);
                        binding.setKycStatus(statusResponse);
                    }
                } else {
                    AppUtils.showToast(this, "Something went wrong. Please try again later");
                }
                break;
            case AEPS_KYC_RETRY:
                KycStatusResponse retryResponse = (KycStatusResponse) data;
                // A retry reply reopens the form only for status 1 and isKYC 0; every other result
                // gets a failure toast.
                if (retryResponse.getStatus() == 1 && retryResponse.getIsKYC() == 0) {
                    showKycForm();
                } else {
                    AppUtils.showToast(this, "Something went wrong. Please try again later");
                }
                break;
        }
    }

    //Location
    public void checkLocationPermission() {
        // Asks for permission only when both fine and coarse location are denied; holding either
        // one goes straight to initLocation.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            initLocation();
        }
    }

    @Override
    public void onClick(View view) {
        // Select buttons set isAadhaarSelected before opening the picker, sample buttons open
        // SampleActivity with a title and image address, proceed validates and submits, and retry
        // asks for the status with isRetry 1.
        switch (view.getId()) {
            case R.id.btnSelectAadhaar:
                isAadhaarSelected = true;
                PickImageDialog.build(new PickSetup()).show(this);
                return;
            case R.id.btnSelectPAN:
                isAadhaarSelected = false;
                PickImageDialog.build(new PickSetup()).show(this);
                return;
            case R.id.btnSampleAadhaar:
                openSampleActivity("Aadhar Sample", "http://samples.example/other/app/kyc/Sample_Aadhar.jpg");
                return;
            case R.id.btnSamplePan:
                openSampleActivity("Pan Sample", "http://samples.example/other/app/kyc/Sample_PAN.jpg");
                return;
            case R.id.tvProceed:
                validateAndSubmit();
                return;
            case R.id.buttonRetry:
                requestKycStatus("1", RequestType.AEPS_KYC_RETRY);
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_aeps_kyc);
        String domain = AppPreferences.getInstance(this).getString("DOMAIN_TO_BE_VALIDATED");
        // With the alternate-domain marker the logo view and divider are hidden.
        if (domain.toLowerCase().contains("emoneygroup".toLowerCase())) {
            findViewById(R.id.ivLogoeSeva).setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
        }
        setToolbarTitle("Complete Your KYC");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadLogo();
        setBackgroundColors(R.id.tvProceed, R.id.tvRetry, R.id.btnSelectAadhaar, R.id.btnSelectPAN, R.id.btnSampleAadhaar, R.id.btnSamplePan);
        // Precondition: the starting intent carries this extra, since it is dereferenced below
        // without a null check.
        KycStatusResponse kycStatus = (KycStatusResponse) getIntent().getSerializableExtra("KYC_STATUS_OBJECT");
        binding.setKycStatus(kycStatus);
        if (kycStatus.getStatus() == 1 && kycStatus.getIsKYC() == 0) {
            //Select Aadhaar or Pan
            findViewById(R.id.btnSelectAadhaar).setOnClickListener(this);
            findViewById(R.id.btnSelectPAN).setOnClickListener(this);
            findViewById(R.id.btnSampleAadhaar).setOnClickListener(this);
            findViewById(R.id.btnSamplePan).setOnClickListener(this);

            findViewById(R.id.tvProceed).setOnClickListener(this);
        } else {
            showKycStatus(kycStatus);
        }
        // Runs on both the form and status paths, so the location prompt appears either way.
        checkLocationPermission();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy before initLocation or a submission ever created a
        // helper.
        if (locationHelper != null) {
            locationHelper.stopUsingLocation();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Location Related

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 102:
                // Only the first result is checked, which is fine location in the request order.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initLocation();
                } else {
                    AppUtils.showToast(this, "Location permission is required to perform AEPS operations.");
                }
                break;
        }
    }

    public void showLocationDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        dialog.setTitle("Turn on Location");
        dialog.setMessage("This service needs your location information. Please enable the location permission from settings and try again.");
        dialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                dialog.cancel();
            }
        });
        dialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // Not cancelable, so the user must either open location settings, which also closes the
        // dialog, or exit, which finishes the activity.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Builds the payload at call time, which also writes the compressed image copies, and sends it
     * to the normal or alternate endpoint; the reply comes back as AEPS_KYC_SUBMIT.
     */
    public void submitKyc() {
        final String finalDomain = AppPreferences.getInstance(this).getString("DOMAIN_TO_BE_VALIDATED");
        if (finalDomain.toLowerCase().contains("emoneygroup".toLowerCase())) {
            RetrofitRequest.aepsKycSubmitAlternate(accessToken, finalDomain, buildKycPayload(), new RetrofitCallback<>(
                    this, this, true, null, "", RequestType.AEPS_KYC_SUBMIT));
        } else {
            RetrofitRequest.aepsKycSubmit(accessToken, finalDomain, buildKycPayload(), new RetrofitCallback<>(
                    this, this, true, null, "", RequestType.AEPS_KYC_SUBMIT));
        }
    }
}
