/*
 * Runs one screen for either a prepaid mobile recharge or a postpaid bill payment. onCreate reads
 * the static isPostpaid flag to choose the mode and fetch the matching operator list into the
 * spinner. The user enters a number (typed or picked from contacts), an amount and an operator;
 * Proceed validates them, shows a confirmation dialog, and "Yes" sends the transaction. In prepaid
 * mode, plan and "Best Offers" links open ViewPlanActivity, whose chosen plan fills the amount
 * field. selectedOperator holds the spinner position, where 0 is the "Select Operator"
 * placeholder, so the operator's list index is always position minus one. The loading flag and the
 * enabled state of the proceed button are reset on every reply or error.
 */
package com.v2s.v2s_dynamic.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.v2s.v2s_dynamic.base.AppUpdateActivity;
import com.v2s.v2s_dynamic.models.PlanResponseModel;
import com.v2s.v2s_dynamic.models.PrepaidMobileOperatorsModel;
import com.v2s.v2s_dynamic.models.RechargeResponseModel;
import com.v2s.v2s_dynamic.rental.R;
import com.v2s.v2s_dynamic.retrofit.RetrofitCallback;
import com.v2s.v2s_dynamic.retrofit.RequestType;
import com.v2s.v2s_dynamic.retrofit.RetrofitRequest;
import com.v2s.v2s_dynamic.utils.AppPreferences;
import com.v2s.v2s_dynamic.utils.AppUtils;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RechargeMobileActivity extends AppUpdateActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    public static final String TAG = RechargeMobileActivity.class.getCanonicalName();
    /**
     * Because it is static, its value is shared by every instance and stays set from one launch to
     * the next until changed; onCreate reads it once to pick the mode.
     */
    public static boolean isPostpaid = false;
    private MaterialBetterSpinner operatorSpinner;
    /**
     * 0 means the placeholder or nothing picked; for a real operator, position i maps to list
     * index i - 1.
     */
    private int selectedOperator;
    /**
     * Only the list for the current mode is fetched, so the other list stays null on this screen.
     */
    private List<PrepaidMobileOperatorsModel.Datum> prepaidOperators;
    private List<PrepaidMobileOperatorsModel.Datum> postpaidOperators;
    private MaterialEditText amountInput;
    private MaterialEditText mobileNumberInput;
    private boolean isPrepaid = true;

    /**
     * The placeholder is added first so that spinner position i lines up with model index i - 1;
     * three operators give four entries.
     */
    private List<String> buildOperatorNames(List<PrepaidMobileOperatorsModel.Datum> model) {
        List<String> list = new ArrayList<>();
        list.add("Select Operator");
        for (int i = 0; i < model.size(); i++) {
            list.add(model.get(i).getOperatorName());
        }
        return list;
    }

    /**
     * The operator list requests send empty credentials and role; the reply comes back to
     * onResponse as POSTPAID_OPERATOR_LIST.
     */
    private void fetchPostpaidOperators() {
        HashMap<String, String> map = new HashMap<>();
        map.put("xml_or_json", "json");
        map.put("username", "");
        map.put("password", "");
        map.put("role", "");
        String domain = AppPreferences.getInstance(this).getString("APP_DOMAIN_NAME");
        RetrofitRequest.getPostpaidMobileOperators(restAdapter, domain, map, new RetrofitCallback<>(this, this, true, null, "", RequestType.POSTPAID_OPERATOR_LIST));
    }

    private void fetchPrepaidOperators() {
        HashMap<String, String> map = new HashMap<>();
        map.put("xml_or_json", "json");
        map.put("username", "");
        map.put("password", "");
        map.put("role", "");
        String domain = AppPreferences.getInstance(this).getString("APP_DOMAIN_NAME");
        // The prepaid list request has the same shape and comes back tagged PREPAID_OPERATOR_LIST.
        RetrofitRequest.getPrepaidMobileOperators(restAdapter, domain, map, new RetrofitCallback<>(this, this, true, null, "", RequestType.PREPAID_OPERATOR_LIST));
    }

    /**
     * Checks the number, then the amount, then the operator; the first failure hides the keyboard,
     * focuses that field, shows its error and returns false. An empty string from
     * validateMobileNumber is treated as a valid number.
     */
    private boolean validateInput() {
        String error = AppUtils.validateMobileNumber(mobileNumberInput.getText().toString().trim());
        if (!error.equals("")) {
            AppUtils.hideKeyboard(mobileNumberInput, this);
            mobileNumberInput.requestFocus();
            mobileNumberInput.setError(error);
            return false;
        }


        if (amountInput.getText().toString().trim().equals("")) {
            AppUtils.hideKeyboard(amountInput, this);
            amountInput.requestFocus();
            amountInput.setError("Please enter amount.");
            return false;
        } else if (!amountInput.getText().toString().trim().matches("\\d{1,5}")
                || Integer.parseInt(amountInput.getText().toString().trim()) > 10000) {
            AppUtils.hideKeyboard(amountInput, this);
            amountInput.requestFocus();
            amountInput.setError("Please enter valid amount.");
            return false;
        }


        // Both the spinner text and the stored position are checked, so an untouched spinner or
        // the placeholder row both fail.
        if (operatorSpinner.getText().toString().trim().equals("") || selectedOperator <= 0) {
            AppUtils.hideKeyboard(mobileNumberInput, this);
            operatorSpinner.requestFocus();
            operatorSpinner.setError("Please select operator.");
            return false;
        }
        return true;
    }

    /**
     * The lookup always uses prepaidOperators and marks the request as prepaid; the links that
     * call this are only wired up in prepaid mode by onItemClick.
     */
    private void openPlans(boolean isBestOffers) {
        if (!AppUtils.validateMobileNumber(mobileNumberInput.getText().toString().trim()).equals("")) {
            Toast.makeText(this, "Please enter valid mobile number to check plans.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedOperator <= 0) {
            Toast.makeText(this, "Please select operator.", Toast.LENGTH_SHORT).show();
            return;
        }
        String operator = prepaidOperators.get(selectedOperator - 1).getOperatorName();
        Intent intent = new Intent(this, ViewPlanActivity.class);
        intent.putExtra("OPERATOR_SELECTED", operator);
        intent.putExtra("IS_FOR_PREPAID", true);
        intent.putExtra("MOBILE_NUMBER", mobileNumberInput.getText().toString().trim());
        if (isBestOffers)
            intent.putExtra("IS_BEST_OFFERS", true);

        // Request code 1005 is matched in onActivityResult, which copies the chosen plan's amount
        // into the amount field.
        startActivityForResult(intent, 1005);
    }

    private void onProceedClick() {
        if (!validateInput())
            return;

        showConfirmation();
    }

    private void initiateRecharge() {
        // loading (inherited) makes a second tap return early while a request is in flight; the
        // button stays disabled until onResponse or onError re-enables it.
        if (loading) return;
        loading = true;

        findViewById(R.id.buttonProceedToRecharge).setEnabled(false);
        AppPreferences prefs = AppPreferences.getInstance(this);
        HashMap<String, String> data = new HashMap<>();
        data.put("xml_or_json", "json");
        data.put("username", prefs.getString("Key_UserID") + "");
        data.put("password", prefs.getString("Key_Password") + "");
        // These read the same fields as mobileNumberInput and amountInput, looked up again by ID.
        data.put("MobileNumber", ((EditText) findViewById(R.id.etNumber)).getText().toString().trim() + "");
        data.put("Amount", ((EditText) findViewById(R.id.etRechargeAmount)).getText().toString().trim() + "");

        PrepaidMobileOperatorsModel.Datum datum;
        // The mode decides both the operator list used and OpType; selectedOperator is at least 1
        // here because validateInput passed first.
        if (isPrepaid) { //if recharge
            datum = prepaidOperators.get(selectedOperator - 1);
            data.put("OpType", "Prepaid");
        } else { //if bill pay
            datum = postpaidOperators.get(selectedOperator - 1);
            data.put("OpType", "Postpaid");
        }

        data.put("OpCode", "" + datum.getOpCode());
        data.put("Provider", "" + datum.getOperatorName());
        String domain = AppPreferences.getInstance(this).getString("APP_DOMAIN_NAME");
        RetrofitRequest.initiateB2bRechargeTransaction(restAdapter, domain, data, new RetrofitCallback<>(this, this, true, null, "", RequestType.B2B_RECHARGE_TRANSACTION));
    }

    /**
     * Leaves only the placeholder in the spinner, so validateInput keeps rejecting until a list
     * loads.
     */
    private void showOperatorLoadError() {
        List<String> options = new ArrayList<>();
        options.add("Select Operator");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, options);
        operatorSpinner.setAdapter(adapter);
        Toast.makeText(this, "Unable to get operator list at this moment.", Toast.LENGTH_SHORT).show();
    }

    private void clearInputs() {
        ((EditText) findViewById(R.id.etNumber)).setText("");
        ((EditText) findViewById(R.id.etRechargeAmount)).setText("");
    }

    /**
     * Resets the in-flight guard so the user can try again after a failed request.
     */
    @Override
    public void onError(RetrofitError error, RequestType requestUrl) {
        super.onError(error, requestUrl);
        loading = false;
        findViewById(R.id.buttonProceedToRecharge).setEnabled(true);
    }

    @Override
    public void onResponse(Object data, Response response, RequestType type) {
        super.onResponse(data, response, type);
        // Every reply resets loading and re-enables the button, including the operator list
        // replies that arrive before any recharge.
        loading = false;
        findViewById(R.id.buttonProceedToRecharge).setEnabled(true);
        if (data == null) {
            AppUtils.showToast(this, "Unable to process at this moment. Please try again later.");
            return;
        }
        if (type.equals(RequestType.PREPAID_OPERATOR_LIST)) {
            prepaidOperators = ((PrepaidMobileOperatorsModel) data).getData();
            populateOperators(prepaidOperators);
        } else if (type.equals(RequestType.POSTPAID_OPERATOR_LIST)) {
            postpaidOperators = ((PrepaidMobileOperatorsModel) data).getData();
            populateOperators(postpaidOperators);
        } else if (type.equals(RequestType.B2B_RECHARGE_TRANSACTION)) {
            RechargeResponseModel responseModel = (RechargeResponseModel) data;
            // Only an exact "1" clears the inputs; on any other status the server message is shown
            // and the inputs stay so the user can retry.
            if (responseModel.getStatus().equals("1")) {
                AppUtils.showToast(this, responseModel.getMSG());
                clearInputs();
            } else { //Error
                AppUtils.showToast(this, responseModel.getMSG());
            }
        }
    }

    /**
     * Runs two queries: the first reads the picked contact's _id, the second finds that contact's
     * phone rows whose type is mobile. It returns the first match, or null when the contact has no
     * mobile-type number.
     */
    private String getContactNumber(Uri contactData) {
        Cursor cursor = getContentResolver().query(contactData, new String[]{ContactsContract.Contacts._ID}, null, null, null);
        String id = null;
        if (cursor.moveToFirst())
            id = cursor.getString(cursor.getColumnIndex("_id"));
        cursor.close();
        Log.d(TAG, "Contact ID: " + id);
        Cursor pCur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, "contact_id = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = "
                + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, new String[]{id}, null);
        String phone = null;
        if (pCur.moveToFirst())
            phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        pCur.close();
        return phone;
    }

    private void populateOperators(List<PrepaidMobileOperatorsModel.Datum> data) {
        if (data == null) {
            showOperatorLoadError();
            return;
        }
        List<String> list = buildOperatorNames(data);
        // A list of size 1 holds only the placeholder, so an empty server list is handled the same
        // way as null.
        if (list.size() <= 1) {
            showOperatorLoadError();
            return;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, list);
        operatorSpinner.setAdapter(adapter);
    }

    /**
     * "Yes" starts the transaction; "No" closes the dialog and re-enables the proceed button.
     */
    private void confirmRecharge(Spanned spanned) {
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setMessage(spanned)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initiateRecharge();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        findViewById(R.id.buttonProceedToRecharge).setEnabled(true);
                    }
                })
                .show();
    }

    /**
     * Called only after validateInput succeeds, so selectedOperator - 1 is a valid index into the
     * list for the current mode.
     */
    private void showConfirmation() {
        String operator;
        if (isPrepaid) {
            operator = prepaidOperators.get(selectedOperator - 1).getOperatorName();
        } else {
            operator = postpaidOperators.get(selectedOperator - 1).getOperatorName();
        }
        String number = ((EditText) findViewById(R.id.etNumber)).getText().toString().trim();
        // The message is parsed as HTML so the question shows in bold; the amount, number and
        // operator name are inserted into it as typed or received.
        confirmRecharge(Html.fromHtml("Are you sure for recharge of <b>Rs " + ((EditText) findViewById(R.id.etRechargeAmount)).getText().toString().trim() + " for " + number + " (" + operator + ") ?</b>"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 101 is the contact picker started from onClick; code 1005 is the plan screen
        // started from openPlans.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                Uri contactData = data.getData();
                String number = getContactNumber(contactData);
                if (number == null) return;
                // All non-digits are removed, so "+91 98765-43210" becomes "919876543210" (12
                // digits), and the trim below leaves "9876543210".
                number = number.replaceAll("\\D", "");
                // keep only the last 10 digits
                if (number.length() > 10) {
                    number = number.substring(number.length() - 10);
                }
                mobileNumberInput.setText(number);
            }
        } else if (requestCode == 1005) {
            if (resultCode == RESULT_OK && data != null) {
                // The selected plan comes back as a serializable extra, and only its amount is
                // used.
                PlanResponseModel.Data plan = (PlanResponseModel.Data) data.getSerializableExtra("PLAN_DETAILS");
                amountInput.setText("" + plan.getAmount());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSelectContacts:
                String contactPermission[] = new String[]{android.Manifest.permission.READ_CONTACTS};
                // The picker opens only if AppUtils.checkPermissions returns true; the same code,
                // 101, is the one onActivityResult matches for the picked contact.
                if (AppUtils.checkPermissions(this, contactPermission, 101)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 101);
                }
                break;
            case R.id.buttonProceedToRecharge:
                onProceedClick();
                break;
            case R.id.tvViewPlans:
                openPlans(false);
                break;
            case R.id.tvViewCustomerInfo:
                openPlans(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_recharge_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fields and spinner are bound before the operator fetch, so the reply can fill the
        // spinner.
        mobileNumberInput = (MaterialEditText) findViewById(R.id.etNumber);
        amountInput = (MaterialEditText) findViewById(R.id.etRechargeAmount);
        operatorSpinner = (MaterialBetterSpinner) findViewById(R.id.spinnerOperator);
        operatorSpinner.setOnItemClickListener(this);
        String title;
        // Postpaid mode changes the hints, clears isPrepaid, and loads the postpaid list instead
        // of the prepaid one.
        if (isPostpaid) {
            mobileNumberInput.setHint("Postpaid Number");
            amountInput.setHint("Bill Amount");
            isPrepaid = false;
            fetchPostpaidOperators();
            title = "Postpaid Payment";
        } else {
            fetchPrepaidOperators();
            title = "Prepaid Recharge";
        }
        findViewById(R.id.buttonProceedToRecharge).setOnClickListener(this);
        findViewById(R.id.btnSelectContacts).setVisibility(View.VISIBLE);
        findViewById(R.id.btnSelectContacts).setOnClickListener(this);
        setToolbarTitle(title);
        loadLogo();
        setBackgroundColors(R.id.buttonProceedToRecharge, R.id.tvViewPlans, R.id.tvViewCustomerInfo);
        setTextColors(R.id.tvProceedToRecharge, R.id.tvViewPlans, R.id.tvViewCustomerInfo);
        mobileNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text returns early and leaves the links as they were; otherwise they show
                // only in prepaid mode with an operator chosen and a valid number, and are hidden
                // in every other case.
                if (s.length() == 0) return;
                if (isPrepaid && selectedOperator != 0 && AppUtils.validateMobileNumber(s.toString()).equals("")) {
                    findViewById(R.id.tvViewPlans).setVisibility(View.VISIBLE);
                    findViewById(R.id.tvViewCustomerInfo).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tvViewCustomerInfo)).setText("Best Offers");
                } else {
                    findViewById(R.id.tvViewCustomerInfo).setVisibility(View.GONE);
                    findViewById(R.id.tvViewPlans).setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position is stored before anything else, so the placeholder (0) also resets the
        // choice that validateInput and openPlans rely on.
        selectedOperator = i;
        // The spinner's first child is recolored white whenever it exists.
        TextView textView = (TextView) adapterView.getChildAt(0);
        if (textView != null)
            textView.setTextColor(Color.WHITE);
        if (isPrepaid && i != 0) {
            View btnViewPlans = findViewById(R.id.tvViewPlans);
            // For example, position 2 labels the link with the name from prepaidOperators.get(1).
            String text = "<u> Plan For " + prepaidOperators.get(i - 1).getOperatorName() + "</u>";
            ((TextView) btnViewPlans).setText(Html.fromHtml(text));
            btnViewPlans.setOnClickListener(this);
            findViewById(R.id.tvViewCustomerInfo).setOnClickListener(this);

            // The links show only if the number already entered is valid; the text watcher updates
            // them again as the number changes.
            if (AppUtils.validateMobileNumber(mobileNumberInput.getText().toString().trim()).equals("")) {
                findViewById(R.id.tvViewCustomerInfo).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tvViewCustomerInfo)).setText("Best Offers");
                btnViewPlans.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tvViewCustomerInfo).setVisibility(View.GONE);
                btnViewPlans.setVisibility(View.GONE);
            }
        }
    }
}
