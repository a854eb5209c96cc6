/*
 * Runs an Aadhaar-enabled banking screen. It loads a bank list from the server and collects a
 * bank, Aadhaar number, mobile number and amount. It then drives an external RD service
 * fingerprint app through startActivityForResult and submits the captured PID data as a balance
 * enquiry or a withdrawal. Control runs from onClick through validateInputs and openScannerApp to
 * the INFO intent, then to onActivityResult, startCapture and the CAPTURE intent. A second
 * onActivityResult parses PidData and calls submitAepsRequest, and onResponse shows the result
 * dialog. The fields isBalanceCheck, the radio-chosen request codes with their package name, and
 * locationHelper are shared across these steps, and each step stops when location is reported
 * disabled.
 */
package com.v2s.v2s_dynamic.aeps;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;

import com.v2s.v2s_dynamic.aeps.models.AepsBanks;
import com.v2s.v2s_dynamic.aeps.models.AepsRequestModel;
import com.v2s.v2s_dynamic.aeps.models.AepsResponse;
import com.v2s.v2s_dynamic.aeps.models.Param;
import com.v2s.v2s_dynamic.aeps.models.PidData;
import com.v2s.v2s_dynamic.base.AppUpdateActivity;
import com.v2s.v2s_dynamic.rental.R;
import com.v2s.v2s_dynamic.retrofit.RetrofitCallback;
import com.v2s.v2s_dynamic.retrofit.RetrofitRequest;
import com.v2s.v2s_dynamic.retrofit.RequestType;
import com.v2s.v2s_dynamic.utils.AppPreferences;
import com.v2s.v2s_dynamic.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the listener for button clicks, scanner radio changes and bank spinner selection. It is
 * also the target of its own RetrofitCallbacks, so server results come back through the overridden
 * onResponse and onError.
 */
public class AepsActivity extends AppUpdateActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Package names are used only to test whether the chosen scanner app is installed and to build
     * its store link.
     */
    private String mantraPackageName = "com.mantra.rdservice";
    private String morphoPackageName = "com.scl.rdservice";
    private EditText aadhaarInput;
    private EditText mobileInput, amountInput;
    private AppCompatSpinner bankSpinner;
    /**
     * Filled from the AEPS_BANKS_LIST response. Spinner position p maps to banks.get(p - 1)
     * because position 0 is always the "Select Bank" placeholder.
     */
    private List<AepsBanks.BankDetails> banks;
    /**
     * Spinner position, where 0 means the placeholder is still selected; validateInputs rejects
     * any value of 0 or below.
     */
    private int selectedBankIndex;
    /**
     * Set by the clicked button before scanning. After capture it decides withdrawal or balance,
     * it picks which rows the result dialog shows, and it decides whether OK clears the form.
     */
    private boolean isBalanceCheck;
    /**
     * Parsed from the scanner's PID_DATA XML in onActivityResult; set to null when parsing throws.
     */
    private PidData pidData;
    private Serializer serializer = null;
    /**
     * These four codes let onActivityResult tell apart an INFO result from a CAPTURE result for
     * each scanner option.
     */
    private int deviceRequestCode = 0;
    private int pidDataRequestCode = 1;
    private int rdServiceRequestCode = 2;
    private int morphoPidRequestCode = 3;
    private boolean isMantraScanner = true;
    /**
     * Always changed as a pair by onCheckedChanged. The default option uses codes 0 and 1, and
     * rbMorpho uses 2 and 3, each with its own result handling.
     */
    private int infoRequestCode = deviceRequestCode, captureRequestCode = pidDataRequestCode;
    private String selectedPackageName = mantraPackageName;
    /**
     * Created again in onResume, initLocationAndPlayServices and submitAepsRequest. While it is
     * still null, checkLocationEnabled lets actions through.
     */
    private LocationHelper locationHelper;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keeps the same index as onItemSelected, so either callback leaves selectedBankIndex
        // matching the spinner position.
        selectedBankIndex = position;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedBankIndex = position;
        // Child 0 is the spinner's currently shown view. It may be null before layout, which is
        // why the null check comes first.
        TextView tv = (TextView) parent.getChildAt(0);
        if (tv != null) {
            tv.setTextColor(Color.WHITE); //change the text color of the first selection
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onError(RetrofitError error, RequestType requestType) {
        // The base class handles the error first; this screen then writes the URL, message and
        // body into tvResponse.
        super.onError(error, requestType);

        TextView output = ((TextView) findViewById(R.id.tvResponse));
        output.setText("errCode : " + error.getUrl() + "\n "
                + error.getMessage() + "\n " + error.getBody());
    }

    @Override
    public void onResponse(Object response, Response rawResponse, RequestType requestType) {
        super.onResponse(response, rawResponse, requestType);

        // A null response means no usable object came back, so only the generic alert in the else
        // branch is shown.
        if (response != null) {

            TextView output = ((TextView) findViewById(R.id.tvResponse));
            output.setText("response : " + rawResponse.getUrl() + "\nstatus :  "
                    + rawResponse.getStatus() + "\n body : " + rawResponse.getBody());

            switch (requestType) {
                case AEPS_BANKS_LIST:
                    // Replaces the whole bank list and rebuilds the spinner adapter, so earlier
                    // positions no longer apply.
                    banks = ((AepsBanks) response).getData();
                    populateBankList();
                    break;
                case AEPS_BALANCE:
                    AepsResponse balanceResponse = (AepsResponse) response;
                    Log.d("++++++++++++++++++++", "response 1: " + balanceResponse.toString());
                    ((TextView) findViewById(R.id.tvResponse)).setText(balanceResponse.toString());
                    // Status 1 shows the success dialog. Otherwise, isAppOUT asks for a fresh
                    // login, a null or empty MSG gives a generic message, and any other failure
                    // shows the dialog with the server's MSG.
                    if (balanceResponse.getStatus() == 1) {
                        showResponseDialog(balanceResponse);
                    } else if (balanceResponse.getIsAppOUT()) {
                        AppUtils.showMessage(this, "Please login again and try");
                    } else if (balanceResponse.getMSG() == null || balanceResponse.getMSG().equals("")) {
                        AppUtils.showMessage(this, "Something went wrong. Please try again");
                    } else {
                        showResponseDialog(balanceResponse);
                    }
                    break;
                case AEPS_WITHDRAW:
                    AepsResponse withDrawResponse = (AepsResponse) response;
                    Log.d("++++++++++++++++++++", "response 2: " + withDrawResponse.toString());
                    ((TextView) findViewById(R.id.tvResponse)).setText(withDrawResponse.toString());
                    // Same decision order as the balance case, so a failed withdrawal with a
                    // server message still reaches the dialog, where its success-only rows are
                    // hidden.
                    if (withDrawResponse.getStatus() == 1) {
                        showResponseDialog(withDrawResponse);
                    } else if (withDrawResponse.getIsAppOUT()) {
                        AppUtils.showMessage(this, "Please login again and try");
                    } else if (withDrawResponse.getMSG() == null || withDrawResponse.getMSG().equals("")) {
                        AppUtils.showMessage(this, "Something went wrong. Please try again");
                    } else {
                        showResponseDialog(withDrawResponse);
                    }
                    break;
            }

        } else {
            AppUtils.showAlert(this, "Unable to process at this moment. Please try again later.");
        }
    }

    /**
     * Builds a non-cancelable result dialog from dialog_aeps_respnse, so the user can close it
     * only with btnOk. The rows shown depend on the response status and on isBalanceCheck.
     */
    private void showResponseDialog(AepsResponse aepsResponse) {
        final androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setCancelable(false);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_aeps_respnse, null);
        builder.setView(dialogView);

        final AppPreferences prefs = AppPreferences.getInstance(this);

        ((TextView) dialogView.findViewById(R.id.tvMessage)).setText(aepsResponse.getMSG());

        // A non-1 status hides the whole lHideViewsOnFail group, leaving only the message and the
        // reference number.
        if (aepsResponse.getStatus() != 1) {
            dialogView.findViewById(R.id.lHideViewsOnFail).setVisibility(View.GONE);
        } else {

            // A balance check hides the withdrawal row. A withdrawal shows the amount typed into
            // amountInput, not a value from the server.
            if (isBalanceCheck) {
                dialogView.findViewById(R.id.lWithdraw).setVisibility(View.GONE);
            } else {
                ((TextView) dialogView.findViewById(R.id.tvAmountWithdraw))
                        .setText(amountInput.getText().toString());
            }
            ((TextView) dialogView.findViewById(R.id.tvBalance)).setText(aepsResponse.getBalance() + "");
        }

        ((TextView) dialogView.findViewById(R.id.tvRefNo)).setText(aepsResponse.getRefNo());
        final androidx.appcompat.app.AlertDialog dialog = builder.create();


        // The stored colour is expected without a leading '#', because one is prepended here. For
        // example, the fallback "222cbc" becomes "#222cbc".
        final String buttonColor = "#" + prefs.getString("ACTION_BAR_BG_COLOR_SERVER", "222cbc");

        View btnOk = dialogView.findViewById(R.id.btnOk);
        btnOk.setBackgroundColor(Color.parseColor(buttonColor));
        btnOk.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a withdrawal clears the form. After a balance check, the same bank,
                        // Aadhaar and mobile stay filled in so a withdrawal can follow.
                        if (!isBalanceCheck) {
                            clearForm();
                        }
                        dialog.dismiss();
                    }
                });


        dialog.show();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Switches the scanner flag, both request codes and the package name together, so intents
        // and result handling stay consistent. Any other id leaves the previous choice in place.
        switch (id) {
            case R.id.rbMantra:
                isMantraScanner = true;
                infoRequestCode = deviceRequestCode;
                captureRequestCode = pidDataRequestCode;
                selectedPackageName = mantraPackageName;
                break;
            case R.id.rbMorpho:
                isMantraScanner = false;
                infoRequestCode = rdServiceRequestCode;
                captureRequestCode = morphoPidRequestCode;
                selectedPackageName = morphoPackageName;
                break;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
     * is the whole test.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onClick(View view) {

        // Every button is gated on location, so nothing starts while the helper reports location
        // disabled.
        if (!checkLocationEnabled()) {
            return;
        }

        switch (view.getId()) {
            case R.id.tvProceed:
                // tvProceed requires an amount and marks the flow as a withdrawal; btnGetBalance
                // skips the amount and marks a balance check.
                if (validateInputs(true)) {
                    isBalanceCheck = false;
                    openScannerApp();
                }
                break;
            case R.id.btnGetDevice:
                // btnGetDevice and btnCapture keep the current mode and require an amount only
                // when that mode is a withdrawal. btnCapture skips the INFO step and goes straight
                // to capture.
                if (validateInputs(!isBalanceCheck)) openScannerApp();
                break;
            case R.id.btnCapture:
                if (validateInputs(!isBalanceCheck)) startCapture();
                break;
            case R.id.btnGetBalance:
                if (validateInputs(false)) {
                    isBalanceCheck = true;
                    openScannerApp();
                }
                break;
        }
    }

    private void clearForm() {
        // Position 0 is the placeholder, so this returns the spinner to its unselected state.
        bankSpinner.setSelection(0);
        aadhaarInput.setText("");
        mobileInput.setText("");
        amountInput.setText("");
    }

    private boolean openScannerApp() {
        // When the scanner app is installed, the INFO step starts. Otherwise the store page opens
        // and the user has to tap again after installing.
        if (isPackageInstalled(selectedPackageName)) {
            requestDeviceInfo();
        } else {
            final Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + selectedPackageName);
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(marketIntent);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 101 is the request code passed in requestLocationPermission. An empty grantResults,
            // which happens when the request is interrupted, counts as a denial.
            case 101:
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    initLocationAndPlayServices();
                } else {
                    AppUtils.showMessage(this,
                            "Location permission is required to perform AEPS operations.");
                }
                break;
        }
    }

    /**
     * Maps the parsed PID XML, the form fields, location and stored credentials into an
     * AepsRequestModel. It then sends the model to one of two endpoints, tagged so onResponse can
     * tell a withdrawal from a balance reply.
     */
    private void submitAepsRequest(boolean isWithdraw) {

        // Guards against a call without a successful capture; pidData is null when XML parsing
        // failed.
        if (pidData == null) {
            AppUtils.showMessage(this, getString(R.string.unable_to_prform_try_again));
            return;
        }

        ((TextView) findViewById(R.id.tvResponse)).setText("pidData._Resp : -> pidData._Resp.fType - " +
                pidData._Resp.fType + "\n pidData._Resp.errCode : " +
                pidData._Resp.errCode + "\n pidData._Resp.errInfo : " +
                pidData._Resp.errInfo + "\npidData._Resp.fCount : " +
                pidData._Resp.fCount + "\npidData._Resp.iCount : " +
                pidData._Resp.iCount + "\npidData._Resp.iType : " +
                pidData._Resp.iType + "\npidData._Resp.nmPoints : " +
                pidData._Resp.nmPoints + "\npidData._Resp.pCount : " +
                pidData._Resp.pCount + "\npidData._Resp.pType : " +
                pidData._Resp.pType + "\npidData._Resp.fType : " +
                pidData._Resp.fType + "\npidData._Resp.qScore : " +
                pidData._Resp.qScore);

        AepsRequestModel requestModel = new AepsRequestModel();
        AepsRequestModel.CaptureResponse captureResponse = requestModel.new CaptureResponse();
        captureResponse.setErrCode(pidData._Resp.errCode);
        captureResponse.setErrInfo(pidData._Resp.errInfo);
        captureResponse.setFCount(pidData._Resp.fCount);
        captureResponse.setFType(pidData._Resp.fType);
        captureResponse.setNmPoints(pidData._Resp.nmPoints);
        captureResponse.setQScore(pidData._Resp.qScore);
        // iCount and pCount arrive as strings. A null or "" value becomes 0, and for example "1"
        // becomes 1.
        captureResponse.setICount(pidData._Resp.iCount != null && !pidData._Resp.iCount.equals("") ?
                Integer.parseInt(pidData._Resp.iCount) : 0);
        captureResponse.setIType(pidData._Resp.iType);
        captureResponse.setPCount(pidData._Resp.pCount != null && !pidData._Resp.pCount.equals("") ?
                Integer.parseInt(pidData._Resp.pCount) : 0);
        captureResponse.setPType( pidData._Resp.pType);

        captureResponse.setDpID(pidData._DeviceInfo.dpId);
        captureResponse.setRdsID(pidData._DeviceInfo.rdsId);
        captureResponse.setRdsVer(pidData._DeviceInfo.rdsVer);
        captureResponse.setDc(pidData._DeviceInfo.dc);
        captureResponse.setMi(pidData._DeviceInfo.mi);
        captureResponse.setMc(pidData._DeviceInfo.mc);
        String srno = "";
        // Looks through the device's additional info params for a name equal to "srno", ignoring
        // case. The last match wins, and the serial stays "" when there is none.
        if (pidData._DeviceInfo.add_info.params.size() > 0) {
            for (Param p_item : pidData._DeviceInfo.add_info.params) {
                if (p_item.name.equalsIgnoreCase("srno")) {
                    srno = p_item.value;
                }
            }
        }
        captureResponse.setSysid(srno);

        captureResponse.setCi(pidData._Skey.ci);
        captureResponse.setSessionKey(pidData._Skey.value);

        captureResponse.setHmac(pidData._Hmac);
        captureResponse.setPidDatatype(pidData._Data.type);
        captureResponse.setPiddata(pidData._Data.value);

        requestModel.setCaptureResponse(captureResponse);
        requestModel.setAadhaar(aadhaarInput.getText().toString().trim());
        requestModel.setMobile(mobileInput.getText().toString().trim());
        // A blank amount sends 1, which is what a balance check with an empty amount field
        // submits. Otherwise the trimmed text is parsed, for example " 500 " becomes 500.
        requestModel.setAmount(amountInput.getText().toString().trim().equals("") ? 1 :
                Integer.parseInt(amountInput.getText().toString().trim()));
        // Subtracts one to skip the placeholder. validateInputs has already ensured
        // selectedBankIndex is at least 1.
        requestModel.setBank(banks.get(selectedBankIndex - 1).getIINNo());
        requestModel.setDevice(isMantraScanner ? "Mantra" : "Morpho");

        // A fresh helper is created right before reading coordinates. If location is off, the
        // request is dropped after the location dialog is shown.
        locationHelper = new LocationHelper(this);
        if (!checkLocationEnabled()) {
            return;
        }

        requestModel.setLatitude(locationHelper.latitude);
        requestModel.setLongitude(locationHelper.longitude);
        // The stored user id and password travel inside the request body alongside the biometric
        // data.
        requestModel.setUsername(AppPreferences.getInstance(this).getString("Key_UserID"));
        requestModel.setPassword(AppPreferences.getInstance(this).getString("Key_Password"));

        Gson gson = new Gson();
        String newJson = gson.toJson(requestModel);
        ((TextView) findViewById(R.id.tvResponse)).setText("new Json " + newJson);

        final String domain = AppPreferences.getInstance(this).getString("DOMAIN_TO_BE_VALIDATED");


        // The stored domain chooses the endpoint, and type 2 means withdrawal while type 1 means
        // balance. The RequestType on each callback drives the switch in onResponse.
        if (domain.toLowerCase().contains("emoneygroup".toLowerCase())) {
            if (isWithdraw) {
                requestModel.setType(2);
                RetrofitRequest.processAepsInfoEmoney(accessToken, domain, requestModel,
                        new RetrofitCallback<>(this, this, true, null, "",
                                RequestType.AEPS_WITHDRAW));
            } else {
                requestModel.setType(1);
                RetrofitRequest.processAepsInfoEmoney(accessToken, domain, requestModel,
                        new RetrofitCallback<>(this, this, true, null, "",
                                RequestType.AEPS_BALANCE));
            }
        } else {

            if (isWithdraw) {
                requestModel.setType(2);
                RetrofitRequest.processAepsInfoRental(accessToken, domain, requestModel,
                        new RetrofitCallback<>(this, this, true, null, "",
                                RequestType.AEPS_WITHDRAW));
            } else {
                requestModel.setType(1);
                RetrofitRequest.processAepsInfoRental(accessToken, domain, requestModel,
                        new RetrofitCallback<>(this, this, true, null, "",
                                RequestType.AEPS_BALANCE));
            }
        }
    }

    /**
     * Called once location permission is held. When the helper reports play services unavailable,
     * the location settings dialog is shown instead of the play services alert.
     */
    private void initLocationAndPlayServices() {

        locationHelper = new LocationHelper(this);
        if (locationHelper.isPlayServicesAvailable()) {
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) != ConnectionResult.SUCCESS) {
                AppUtils.showAlert(this, "Google play services is not installed or of older version on this " +
                        "device. Few features might not work properly. Please install/update Google play services.");
            }
        } else {
            showLocationDialog();
        }
    }

    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
    }

    private boolean validateInputs(boolean isAmountMandatory) {
        // A value of 0 or below means no real bank is selected, because position 0 is the
        // placeholder.
        if (selectedBankIndex <= 0) {
            AppUtils.focusField(mobileInput, this);
            AppUtils.showMessage(this, "Please select bank.");
            return false;
        }

        if (aadhaarInput.getText().toString().trim().equals("")) {
            AppUtils.focusField(aadhaarInput, this);
            aadhaarInput.setError("Please enter Aadhar number.");
            return false;
        }

        if (mobileInput.getText().toString().trim().equals("")) {
            AppUtils.focusField(mobileInput, this);
            mobileInput.setError("Please enter customer mobile number.");
            return false;
        }

        // The amount is checked only for withdrawals. Blank or 0 and below fails first, then
        // anything under 10 fails, so 5 is rejected and 10 is accepted.
        if (isAmountMandatory) {
            if (amountInput.getText().toString().trim().equals("") ||
                    Integer.parseInt(amountInput.getText().toString().trim()) <= 0) {
                AppUtils.focusField(amountInput, this);
                amountInput.setError("Please enter valid amount.");
                return false;
            } else if (Integer.parseInt(amountInput.getText().toString().trim()) < 10) {
                AppUtils.focusField(amountInput, this);
                amountInput.setError("Please enter valid amount.");
                return false;
            }

        }

        return true;
    }

    private boolean checkLocationEnabled() {
        // Blocks only when a helper exists and reports location disabled. It then shows the
        // settings dialog, which either opens settings or finishes the activity.
        if (locationHelper != null && !locationHelper.isLocationEnabled) {
            AppUtils.showMessage(this, "Please enable location from settings and try again");
            showLocationDialog();
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps);

        findViewById(R.id.tvProceed).setOnClickListener(this);

        // A domain containing that substring hides the logo and divider, and submitAepsRequest
        // uses the same test to pick its endpoint.
        String domain = AppPreferences.getInstance(this).getString("DOMAIN_TO_BE_VALIDATED");
        if (domain.toLowerCase().contains("emoneygroup".toLowerCase())) {
            findViewById(R.id.ivLogoeSeva).setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
        }

        setToolbarTitle("AEPS Bank");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadLogo();
        setTextColors(R.id.tvProceed, R.id.btnGetBalance);

        findViewById(R.id.btnGetDevice).setOnClickListener(this);
        findViewById(R.id.btnCapture).setOnClickListener(this);
        findViewById(R.id.btnGetBalance).setOnClickListener(this);

        ((RadioGroup) findViewById(R.id.rgScannerType)).setOnCheckedChangeListener(this);
        aadhaarInput = (EditText) findViewById(R.id.etAdhaarNo);
        mobileInput = (EditText) findViewById(R.id.etNumber);
        amountInput = (EditText) findViewById(R.id.etAmount);

        bankSpinner = (AppCompatSpinner) findViewById(R.id.spinnerBank);
        // Installs a one-item placeholder adapter, so the spinner has a position 0 before the
        // server list arrives.
        showEmptyBankList();

        bankSpinner.setOnItemSelectedListener(this);

        // The bank list request and the permission check both start at creation. A permission
        // grant reaches initLocationAndPlayServices through onRequestPermissionsResult.
        loadBankList();
        checkLocationPermission();
    }

    private void loadBankList() {
        RetrofitRequest.getAepsBankList(
                new RetrofitCallback<>(this, this, true, null, "",
                        RequestType.AEPS_BANKS_LIST));
    }

    private void showEmptyBankList() {
        List<String> bankNames = new ArrayList<>();
        bankNames.add("Select Bank");

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, bankNames);
        bankSpinner.setAdapter(arrayAdapter);
    }

    @Override
    protected void onDestroy() {
        // Stops the helper's location updates before the activity is torn down.
        locationHelper.stopLocationUpdates();
        super.onDestroy();
    }

    private void populateBankList() {
        // A null or empty list shows a toast and restores the placeholder-only adapter. A filled
        // list gets the placeholder prepended, so position i + 1 shows banks.get(i).
        if (banks != null && banks.size() > 0) {
            List<String> bankNames = new ArrayList<>();
            bankNames.add("Select Bank");
            for (int i = 0; i < banks.size(); i++) {
                bankNames.add(banks.get(i).getBankName());
            }

            if (bankNames.size() <= 1) {
                Toast.makeText(this, "Unable to get bank list at the moment.", Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_dropdown_item_1line, bankNames);
            bankSpinner.setAdapter(arrayAdapter);
            bankSpinner.setOnItemSelectedListener(this);
        } else {
            Toast.makeText(this, "Unable too get bank list at the moment.", Toast.LENGTH_SHORT).show();
            showEmptyBankList();
        }
    }

    /**
     * The dialog can't be dismissed by back or an outside touch: "Settings" opens the system
     * location settings, and "Exit" finishes the activity.
     */
    public void showLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        builder.setTitle("Turn on Location");
        builder.setMessage("This service needs your location information. Please enable the location permission from settings and try again.");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                dialog.cancel();
            }

        });

        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }

        });

        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recreating the helper on every resume refreshes the location state, for example after
        // the user comes back from the settings screen.
        locationHelper = new LocationHelper(this);
    }

    public void requestDeviceInfo() {
        Intent mantraAppIntent = new Intent();
        // This is the standard RD service INFO action. The result returns under infoRequestCode,
        // so onActivityResult handles it according to the selected scanner option.
        mantraAppIntent.setAction("in.gov.uidai.rdservice.fp.INFO");
        startActivityForResult(mantraAppIntent, infoRequestCode);
    }

    public void startCapture() {
        Intent mantraAppIntent = new Intent();
        mantraAppIntent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
        // Asks for one fingerprint, no iris, data format 0, PID version 2.0, environment "P" and a
        // 15000 ms timeout.
        mantraAppIntent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" " +
                "fType=\"0\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  />" +
                "</PidOptions>");
        startActivityForResult(mantraAppIntent, captureRequestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, for example when the scanner app was closed without a result, is
        // ignored silently.
        if (data == null) return;

        // For this code, an RDService extra containing "NOTREADY" stops the flow, and so does a
        // blank RD_SERVICE_INFO. Any other result goes straight on to capture.
        if (requestCode == rdServiceRequestCode) {
            String regis_info = data.getStringExtra("RDService");
            if (regis_info != null && regis_info.contains("NOTREADY")) {
                AppUtils.showMessage(this, "YOUR DEVICE IS NOT CONNECTED.or Other error Display");
                return;
            }
            String deviceInfoXml = data.getStringExtra("RD_SERVICE_INFO");
            String deviceInfo = data.getStringExtra("DEVICE_INFO");

            ((TextView) findViewById(R.id.tvResponse)).setText("regis_info : " + regis_info +
                    "\n\n\ndeviceInfoXML :" + deviceInfoXml + "\n\n\n DeviceInfoXml : " + deviceInfo);

            if (deviceInfoXml == null || deviceInfoXml.equals("") || deviceInfoXml.isEmpty()) {
                AppUtils.showMessage(this, "Something went wrong. Please connect the scanning device and try again");
                return;
            }
            startCapture();
        } else if (requestCode == deviceRequestCode || requestCode == pidDataRequestCode || requestCode == morphoPidRequestCode) {
            if (requestCode == deviceRequestCode) {
                // Only the presence of the DNC or DNR extras matters here, not their values.
                boolean notInstalled = data.getStringExtra("DNC") != null;
                boolean notRegistered = data.getStringExtra("DNR") != null;

                if (notInstalled) {
                    AppUtils.showMessage(this, "Device not connected. Please connect the scanning device and try again");
                    return;
                }

                if (notRegistered) {
                    AppUtils.showMessage(this, "Something went wrong. Please connect the scanning device and try again");
                    return;
                }
            }

            if (requestCode == deviceRequestCode) {
                String strDeviceInfo = data.getStringExtra("DEVICE_INFO");
                String strRDServiceInfo = data.getStringExtra("RD_SERVICE_INFO");

                ((TextView) findViewById(R.id.tvResponse)).setText("strDeviceInfo : " + strDeviceInfo +
                        " \nstrRDServiceInfo : " + strRDServiceInfo);

                // The NOTREADY test has to come before the READY test, because "NOTREADY" also
                // contains "READY" and would otherwise start a capture.
                if (strRDServiceInfo == null || strRDServiceInfo.equalsIgnoreCase("") || strRDServiceInfo.contains("NOTREADY")) {
                    AppUtils.showMessage(this, "Please check if scanning device is connected properly and try again.");
                } else if (strRDServiceInfo.contains("READY")) {
                    startCapture();
                } else {
                    AppUtils.showMessage(this, "Please check if scanning device is connected properly and try again.");
                }
            } else if (requestCode == pidDataRequestCode || requestCode == morphoPidRequestCode) {
                String strPidData = data.getStringExtra("PID_DATA");
                // The Simple XML Persister maps the PID_DATA XML onto PidData. Any exception,
                // including a missing extra, leaves pidData null, which the next check catches.
                serializer = new Persister();
                try {
                    pidData = serializer.read(PidData.class, strPidData);
                } catch (Exception e) {
                    e.printStackTrace();
                    pidData = null;
                }

                // A parse failure, a missing Resp element, errCode "720" or an errInfo of "Device
                // not ready" (ignoring case) all get the same reconnect message instead of a
                // submission.
                if (pidData == null || pidData._Resp == null ||
                        pidData._Resp.errCode.equals("720") || (pidData._Resp.errInfo != null
                        && !pidData._Resp.errInfo.equals("")
                        && pidData._Resp.errInfo.equalsIgnoreCase("Device not ready"))) {
                    AppUtils.showMessage(this, "Please check if scanning device is connected properly and try again.");
                } else {
                    // The mode set by the original button click decides the request: a withdrawal
                    // unless the flow began as a balance check.
                    submitAepsRequest(!isBalanceCheck);
                }
            }
        }
    }

    public void checkLocationPermission() {
        // Asks for permission only when both fine and coarse location are denied. If either one is
        // granted, location setup runs straight away.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            initLocationAndPlayServices();
        }
    }
}
