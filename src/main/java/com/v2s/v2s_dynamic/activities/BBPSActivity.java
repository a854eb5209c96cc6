/*
 * Runs a two-step bill payment screen. On create it requests the biller list and groups the
 * billers by category. The user then picks a category and a biller from two dropdowns, and one
 * text field is inflated for each of the biller's input parameters. The proceed button first
 * fetches the bill and, once billFetched is set, pays it. The kept fetchBillResponse supplies the
 * postdata, order and amount options that payBill sends back. Replies to all three requests come
 * to onResponse and are routed by RequestType. Any new selection clears the bill details, so a
 * bill must be fetched again before it can be paid.
 */
package com.v2s.v2s_dynamic.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.v2s.v2s_dynamic.base.AppUpdateActivity;
import com.v2s.v2s_dynamic.models.bbps.BillerDetails;
import com.v2s.v2s_dynamic.models.bbps.BillerInputParams;
import com.v2s.v2s_dynamic.models.bbps.BillerListResponse;
import com.v2s.v2s_dynamic.models.bbps.FetchBillInputObject;
import com.v2s.v2s_dynamic.models.bbps.FetchBillResponse;
import com.v2s.v2s_dynamic.models.bbps.PayBillResponse;
import com.v2s.v2s_dynamic.rental.R;
import com.v2s.v2s_dynamic.retrofit.RetrofitCallback;
import com.v2s.v2s_dynamic.retrofit.RetrofitRequest;
import com.v2s.v2s_dynamic.retrofit.RequestType;
import com.v2s.v2s_dynamic.utils.AppPreferences;
import com.v2s.v2s_dynamic.utils.AppUtils;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

/**
 * The activity is passed as the callback to every RetrofitCallback, so its own onResponse receives
 * the replies. It also handles proceed and edit-amount clicks and the early/late amount choice.
 */
public class BBPSActivity extends AppUpdateActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private String logTag = BBPSActivity.class.getCanonicalName();
    /**
     * Both positions are -1 while nothing is chosen, and validateInputs reads -1 as not selected.
     * billerPosition indexes the list for selectedCategory, so it is reset to -1 whenever the
     * category changes.
     */
    private int categoryPosition = -1, billerPosition = -1;
    /**
     * Maps a category name to its billers in arrival order. The keys fill the category dropdown.
     * The biller dropdown is built from each list in the same order, so a dropdown position is
     * also a list index.
     */
    private HashMap<String, ArrayList<BillerDetails>> billersByCategory = new HashMap<>();
    private MaterialBetterSpinner categorySpinner, billerSpinner;
    private LinearLayout inputContainer;
    private String selectedCategory;
    /**
     * billFetched switches the proceed button from fetching to paying. amountEditable is toggled
     * by the edit button and decides whether the final amount is read from the edit field or from
     * the label.
     */
    private boolean billFetched, amountEditable;
    /**
     * Holds the last fetch reply. payBill and onCheckedChanged read it, so they depend on a fetch
     * having already returned.
     */
    private FetchBillResponse fetchBillResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbps_billers);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolbarTitle("BBPS Bill Payment ");
        loadLogo();
        categorySpinner = findViewById(R.id.spinnerCategory);
        // The category dropdown starts empty but already has its click listener. It is filled with
        // the real category names when the biller list reply arrives.
        setCategoryOptions(new String[0]);
        billerSpinner = findViewById(R.id.spinnerBillerName);
        inputContainer = findViewById(R.id.inputLayoutContainer);
        findViewById(R.id.buttonProceed).setOnClickListener(this);
        //Setting background color for background views
        setBackgroundColors(R.id.buttonProceed);
        //Setting text color for  views
        setTextColors(R.id.tvProceed);

        // The request is asynchronous, so the empty biller dropdown set below is in place before
        // any reply arrives.
        loadBillers();
        setBillerOptions(new String[0]);
    }

    /**
     * Sends the stored user id and password with a JSON format flag to the biller list call for
     * the saved domain. The reply reaches onResponse as BBPS_GET_BILLERS.
     */
    private void loadBillers() {
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("xml_or_json", "json");
        params.put("username", "" + appPreferences.getString("Key_UserID"));
        params.put("password", "" + appPreferences.getString("Key_Password"));
        String domainName = AppPreferences.getInstance(this).getString("APP_DOMAIN_NAME");
        RetrofitRequest.getBillerList(accessToken, domainName, params, new RetrofitCallback<>(this, this, true, null, "", RequestType.BBPS_GET_BILLERS));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // The proceed button validates the inputs and fetches on the first press, then pays once a
        // bill has been fetched. The edit button toggles between the amount label and the amount
        // field.
        switch (view.getId()) {
            case R.id.buttonProceed:
                if (billFetched) {
                    // An empty or zero edited amount is rejected. The text may hold paise, as a
                    // fetched amount does.
                    if (amountEditable
                            && (TextUtils.isEmpty(((EditText) findViewById(R.id.etFinalBill)).getText().toString().trim())
                            || Double.parseDouble(((EditText) findViewById(R.id.etFinalBill)).getText().toString().trim()) == 0)) {
                        AppUtils.showMessage(this, "Please enter valid amount");
                        AppUtils.focusField(findViewById(R.id.etFinalBill), this);
                        return;
                    }
                    // payBill reads the final amount itself, from the field or from the label
                    // depending on amountEditable.
                    payBill();
                } else {
                    if (!validateInputs())
                        return;
                    fetchBill();
                }
                break;
            case R.id.btnEditFinalBill:
                // Turning editing on copies the shown amount into the field, so editing starts
                // from the fetched or selected value. Turning it off hides the field but keeps its
                // text; payBill then uses the label, because amountEditable is false.
                amountEditable = !amountEditable;
                if (amountEditable) {
                    findViewById(R.id.tvFinalBillAmount).setVisibility(View.GONE);
                    findViewById(R.id.lFinalBillEditable).setVisibility(View.VISIBLE);
                    ((EditText) findViewById(R.id.etFinalBill)).setText(((TextView) findViewById(R.id.tvFinalBillAmount)).getText());
                    ((ImageButton) findViewById(R.id.btnEditFinalBill)).setImageResource(R.drawable.ic_close);
                } else {
                    findViewById(R.id.tvFinalBillAmount).setVisibility(View.VISIBLE);
                    findViewById(R.id.lFinalBillEditable).setVisibility(View.GONE);
                    ((ImageButton) findViewById(R.id.btnEditFinalBill)).setImageResource(R.drawable.ic_edit);
                }
                break;
        }
    }

    /**
     * Pairs each inflated field with the biller input parameter at the same index. This works
     * because showInputFields adds one field per parameter in list order. Each trimmed value is
     * added with its parameter name as the key, and the list is serialised with Jackson into
     * Param_JArray. For example, a biller with two parameters yields a two-element JSON array in
     * field order.
     */
    private void fetchBill() {
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("xml_or_json", "json");
        params.put("username", "" + appPreferences.getString("Key_UserID"));
        params.put("password", "" + appPreferences.getString("Key_Password"));
        String domainName = AppPreferences.getInstance(this).getString("APP_DOMAIN_NAME");

        FetchBillInputObject fetchBillInputObject = new FetchBillInputObject();
        BillerDetails details = billersByCategory.get(selectedCategory).get(billerPosition);
        params.put("Biller_ID", details.getBillerId());

        for (int i = 0; i < inputContainer.getChildCount(); i++) {
            MaterialEditText child = (MaterialEditText) inputContainer.getChildAt(i);
            BillerInputParams inputParams = details.getBillerInputParams().get(i);
            String value = child.getText().toString().trim();
            FetchBillInputObject.InputObject inputObject = fetchBillInputObject.new InputObject();
            inputObject.setKey(inputParams.getParamName());
            inputObject.setValue(value);
            fetchBillInputObject.addObject(inputObject);
        }
        ObjectMapper mapper = new ObjectMapper();
        String jsonString = "";
        try {
            jsonString = mapper.writeValueAsString(fetchBillInputObject.getFetchBillInputObjects());
        } catch (JsonProcessingException e) {
            // If serialisation fails, the stack trace is printed and Param_JArray is sent as an
            // empty string; the request still goes out.
            e.printStackTrace();
        }
        params.put("Param_JArray", jsonString);
        RetrofitRequest.fetchBill(accessToken, domainName, params, new RetrofitCallback<>(this, this, true, null, "", RequestType.BBPS_FETCH_BILL));
    }

    /**
     * Sends back Postdata_1, Postdata_2, odr and first_input as the fetch reply gave them,
     * together with the chosen amount option and the final amount. It therefore needs
     * fetchBillResponse from a successful fetch.
     */
    private void payBill() {
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("xml_or_json", "json");
        params.put("username", "" + appPreferences.getString("Key_UserID"));
        params.put("password", "" + appPreferences.getString("Key_Password"));
        params.put("Postdata_1", "" + fetchBillResponse.getPostdata1());
        params.put("Postdata_2", "" + fetchBillResponse.getPostdata2());
        List<FetchBillResponse.AmountOption> amountOptions = fetchBillResponse.getAmountOptions();
        if (amountOptions != null && amountOptions.size() > 0) {
            // With one option, index 0 is always used. With two, a checked early button picks
            // index 0 and anything else picks index 1. For example, with two options and the late
            // button checked, amount_options becomes option 1's name, " : ", then option 1's
            // value.
            boolean isEarlyAmount = amountOptions.size() == 1 || ((RadioButton) findViewById(R.id.checkboxEarlyPaymentAmount)).isChecked();
            params.put("amount_options", amountOptions.get(isEarlyAmount ? 0 : 1).getAmountName() + " : " + amountOptions.get(isEarlyAmount ? 0 : 1).getAmountValue());
        } else
            params.put("amount_options", "");
        // The label shown here was filled by handleFetchResponse or onCheckedChanged.
        params.put("final_amount", "" + (amountEditable ? ((EditText) findViewById(R.id.etFinalBill)).getText().toString().trim() : ((TextView) findViewById(R.id.tvFinalBillAmount)).getText().toString()));
        params.put("odr", "" + fetchBillResponse.getOdr());
        params.put("first_input", "" + fetchBillResponse.getFirstInput());
        String domainName = AppPreferences.getInstance(this).getString("APP_DOMAIN_NAME");
        RetrofitRequest.payBill(accessToken, domainName, params, new RetrofitCallback<>(this, this, true, null, "", RequestType.BBPS_PAY_BILL));
    }

    /**
     * Checks the category, then the biller, then each field in order, and stops at the first
     * problem with a message and focus on that field. The length bounds come from the parameter's
     * min and max strings parsed as ints, and both bounds are inclusive. For example, with min 5
     * and max 10, a value of 4 or 11 characters fails while one of 5 to 10 characters passes.
     */
    private boolean validateInputs() {
        if (categoryPosition < 0) {
            AppUtils.showMessage(this, "Please select biller category");
            return false;
        } else if (billerPosition < 0) {
            AppUtils.showMessage(this, "Please select biller name");
            return false;
        } else {
            BillerDetails details = billersByCategory.get(selectedCategory).get(billerPosition);
            for (int i = 0; i < inputContainer.getChildCount(); i++) {
                MaterialEditText child = (MaterialEditText) inputContainer.getChildAt(i);
                BillerInputParams inputParams = details.getBillerInputParams().get(i);
                String value = child.getText().toString().trim();
                if (value.isEmpty()) {
                    AppUtils.showMessage(this, "Please enter " + inputParams.getParamName());
                    AppUtils.focusField(child, this);
                    return false;
                } else {
                    if (value.length() < Integer.parseInt(inputParams.getMinLength()) || value.length() > Integer.parseInt(inputParams.getMaxLength())) {
                        AppUtils.showMessage(this, "Please enter valid " + inputParams.getParamName());
                        AppUtils.focusField(child, this);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void resetForm() {
        clearSelections();
    }

    /**
     * Resets the flag, both positions and both dropdown texts. Through clearBillDetails it also
     * removes the input fields and hides the bill section.
     */
    void clearSelections() {
        billFetched = false;
        categoryPosition = -1;
        billerPosition = -1;
        categorySpinner.setText("Select Biller Category");
        setBillerOptions(new String[0]);
        clearBillDetails();
    }

    /**
     * Status 1 means success: the form is reset first, then the receipt dialog is shown. Any other
     * status shows the result text and passes resetForm as the message's action.
     */
    private void handlePayResponse(Object response) {
        PayBillResponse payBillResponse = (PayBillResponse) response;
        if (payBillResponse.getStatus() != 1) {
            AppUtils.showMessageWithAction(this, payBillResponse.getResult(), BBPSActivity.this::resetForm, false);
        } else {
            resetForm();
            showPaymentSuccess(payBillResponse);
        }
    }

    /**
     * On any status other than 1, only the error message is shown. billFetched stays false, so the
     * next press of proceed fetches again.
     */
    private void handleFetchResponse(Object response) {
        fetchBillResponse = (FetchBillResponse) response;
        if (fetchBillResponse.getStatus() != 1) {
            AppUtils.showErrorMessage(this, fetchBillResponse.getMSG());
        } else {

            // Locking the input fields keeps the entered values as they were fetched until a new
            // selection clears the form.
            for (int i = 0; i < inputContainer.getChildCount(); i++) {
                ((MaterialEditText) inputContainer.getChildAt(i)).setEnabled(false);
            }
            findViewById(R.id.lCustomerBillDetails).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvBaseBillAmmount)).setText(fetchBillResponse.getBillAmount());
            ((TextView) findViewById(R.id.tvBillNumber)).setText(fetchBillResponse.getBillNumber());
            ((TextView) findViewById(R.id.tvCustomerName)).setText(fetchBillResponse.getCustomerName());
            ((TextView) findViewById(R.id.tvBillPeriod)).setText(fetchBillResponse.getBillPeriod());
            ((TextView) findViewById(R.id.tvBillDate)).setText(fetchBillResponse.getBillDate());
            ((TextView) findViewById(R.id.tvBillDueDate)).setText(fetchBillResponse.getDueDate());
            ((TextView) findViewById(R.id.tvConvenienceFee)).setText("" + fetchBillResponse.getConvenienceFees());

            List<FetchBillResponse.AmountOption> amountOptions = fetchBillResponse.getAmountOptions();
            // With at least two options, the early and late buttons are shown, early is checked
            // and its value becomes the final amount; only options 0 and 1 are used. Otherwise the
            // buttons are hidden and the bill amount becomes the final amount.
            if (amountOptions != null && amountOptions.size() > 1) {
                ((RadioGroup) findViewById(R.id.rgEarlyLate)).setOnCheckedChangeListener(this);
                findViewById(R.id.checkboxEarlyPaymentAmount).setVisibility(View.VISIBLE);
                findViewById(R.id.checkboxLatePaymentAmount).setVisibility(View.VISIBLE);
                ((RadioButton) findViewById(R.id.checkboxEarlyPaymentAmount)).setChecked(true);
                ((RadioButton) findViewById(R.id.checkboxEarlyPaymentAmount)).setText(amountOptions.get(0).getAmountName() + " : " + amountOptions.get(0).getAmountValue());
                ((RadioButton) findViewById(R.id.checkboxLatePaymentAmount)).setText(amountOptions.get(1).getAmountName() + " : " + amountOptions.get(1).getAmountValue());
                ((TextView) findViewById(R.id.tvFinalBillAmount)).setText(amountOptions.get(0).getAmountValue());
            } else {
                findViewById(R.id.checkboxEarlyPaymentAmount).setVisibility(View.GONE);
                findViewById(R.id.checkboxLatePaymentAmount).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tvFinalBillAmount)).setText(fetchBillResponse.getBillAmount());
            }

            // The edit button appears only when the reply flags the amount as editable with 1.
            // clearBillDetails hides it again.
            if (fetchBillResponse.getIsAmountEditable() == 1) {
                findViewById(R.id.btnEditFinalBill).setVisibility(View.VISIBLE);
                findViewById(R.id.btnEditFinalBill).setOnClickListener(this);
                ((TextView) findViewById(R.id.tvFinalBillEditableMsg)).setText(fetchBillResponse.getEditableAmountMessage());
            }
            // The flag is set only after every view is filled, and it makes the next press of
            // proceed call payBill.
            billFetched = true;
            ((TextView) findViewById(R.id.tvProceed)).setText("Pay Bill");
        }
    }

    /**
     * Returns the bill area to its pre-fetch state: removes the input fields, hides the details
     * and the edit controls, and restores the amount label, the edit icon and the "Fetch Bill"
     * caption. It does not reset billFetched, so callers do that themselves.
     */
    private void clearBillDetails() {
        amountEditable = false;
        inputContainer.removeAllViews();
        ((TextView) findViewById(R.id.tvProceed)).setText("Fetch Bill");
        findViewById(R.id.lCustomerBillDetails).setVisibility(View.GONE);
        findViewById(R.id.lFinalBillEditable).setVisibility(View.GONE);
        findViewById(R.id.tvFinalBillAmount).setVisibility(View.VISIBLE);
        findViewById(R.id.btnEditFinalBill).setVisibility(View.GONE);
        ((ImageButton) findViewById(R.id.btnEditFinalBill)).setImageResource(R.drawable.ic_edit);
    }

    /**
     * Replaces the category adapter with the given names and routes clicks to onBillerSelected,
     * tagged with the category spinner id.
     */
    private void setCategoryOptions(String[] items) {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, items);
        categorySpinner.setAdapter(arrayAdapter);
        categorySpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onBillerSelected(adapterView, R.id.spinnerCategory, i);
            }
        });
    }

    /**
     * Does the same for billers and also clears the shown text, so a biller name from the previous
     * list is not left on screen.
     */
    private void setBillerOptions(String[] items) {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, items);
        billerSpinner.setAdapter(arrayAdapter);
        billerSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onBillerSelected(adapterView, R.id.spinnerBillerName, i);

            }
        });
        billerSpinner.setText("");
        arrayAdapter.notifyDataSetChanged();
    }

    // spinnerId tells which spinner the selection came from
    private void onBillerSelected(AdapterView<?> adapterView, int spinnerId, int position) {
        // Every pick clears the bill details and billFetched first, so changing the category or
        // biller after a fetch forces a new fetch.
        clearBillDetails();
        billFetched = false;
        switch (spinnerId) {
            case R.id.spinnerCategory:
                billerPosition = -1;
                categoryPosition = position;
                // The spinner text, which is the picked category name, is the key into
                // billersByCategory. The new biller name array keeps the list order, so a later
                // biller position indexes that list.
                selectedCategory = categorySpinner.getText().toString();
                ArrayList<BillerDetails> billers = billersByCategory.get(selectedCategory);
                String[] billerNames = new String[billers.size()];
                for (int j = 0; j < billerNames.length; j++) {
                    billerNames[j] = billers.get(j).getBillerName();
                }
                setBillerOptions(billerNames);
                break;

            case R.id.spinnerBillerName:
                billerPosition = position;
                BillerDetails billerDetails = billersByCategory.get(selectedCategory).get(position);
                showInputFields(billerDetails);
                break;
            default:
                // Only the two spinner ids are passed by the listeners here, so this branch just
                // logs the view id.
                Log.d(logTag, "parent.getId() 1= " + adapterView.getId());
        }
    }

    /**
     * Adds one MaterialEditText per input parameter, in list order. Each field gets the parameter
     * name as its hint and its max and min character counts from the length strings. It gets a
     * number keyboard when the data type equals NUMERIC, ignoring case. The order must match
     * getBillerInputParams, because validateInputs and fetchBill pair fields and parameters by
     * index.
     */
    private void showInputFields(BillerDetails billerDetails) {
        inputContainer.removeAllViews();
        MaterialEditText editText;
        for (int j = 0; j < billerDetails.getBillerInputParams().size(); j++) {
            BillerInputParams billerInputParams = billerDetails.getBillerInputParams().get(j);
            editText = (MaterialEditText) LayoutInflater.from(this).inflate(R.layout.layout_edit_text, null);
            editText.setHint("" + billerInputParams.getParamName());
            editText.setMaxCharacters(Integer.parseInt(billerInputParams.getMaxLength()));
            editText.setMinCharacters(Integer.parseInt(billerInputParams.getMinLength()));
            if (billerInputParams.getDataType().equalsIgnoreCase("NUMERIC")) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            editText.setSelection(editText.getText().length());
            inputContainer.addView(editText);
        }
    }

    @Override
    public void onResponse(Object response, Response httpResponse, RequestType requestType) {
        super.onResponse(response, httpResponse, requestType);
        // A null reply shows a toast and stops, whatever the request type.
        if (response == null) {
            Toast.makeText(this, "Unable to process requests at the moment. Please try again later.", Toast.LENGTH_LONG).show();
            return;
        }
        switch (requestType) {
            case BBPS_GET_BILLERS:
                BillerListResponse listResponse = (BillerListResponse) response;
                List<BillerDetails> billerDetails = listResponse.getData();
                for (BillerDetails details : billerDetails
                        ) {
                    // A missing list starts a new one, and an existing list is appended to. For
                    // example, billers A (Electricity), B (Water) and C (Electricity) give
                    // Electricity → [A, C] and Water → [B].
                    ArrayList<BillerDetails> billers = billersByCategory.get(details.getBillerCategory());
                    if (billers == null || billers.size() <= 0)
                        billers = new ArrayList<>();

                    billers.add(details);
                    billersByCategory.put(details.getBillerCategory(), billers);
                }
                // The category entries follow the HashMap key order, not the order the server
                // sent.
                setCategoryOptions(billersByCategory.keySet().toArray(new String[billersByCategory.keySet().size()]));
                break;
            case BBPS_FETCH_BILL:
                handleFetchResponse(response);
                break;
            case BBPS_PAY_BILL:
                handlePayResponse(response);
                break;
        }
    }

    /**
     * Builds a dialog that cannot be cancelled, filled from the pay reply. The OK button is
     * coloured with the stored action bar colour, or a default hex colour with "#" put in front.
     * Only OK dismisses the dialog.
     */
    private void showPaymentSuccess(PayBillResponse response) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BBPSActivity.this, R.style.MyDialogTheme);
        alertDialogBuilder.setCancelable(false);
        View layout = getLayoutInflater().inflate(R.layout.dialog_bbps_success, null);
        alertDialogBuilder.setView(layout);
        AppPreferences appPreferences = AppPreferences.getInstance(this);

        ((TextView) layout.findViewById(R.id.tvTransactionId)).setText(response.getTransaction_ID());
        ((TextView) layout.findViewById(R.id.tvBillerName)).setText(response.getBiller_Name());
        ((TextView) layout.findViewById(R.id.tvCustomer_Number)).setText(response.getConsumer_Number());
        ((TextView) layout.findViewById(R.id.tvBill_Period)).setText(response.getBill_Period());
        ((TextView) layout.findViewById(R.id.tvDue_Date)).setText(response.getDue_Date());
        ((TextView) layout.findViewById(R.id.tvCustomer_Convenience_Fees)).setText(response.getCustomer_Convenience_Fees());
        ((TextView) layout.findViewById(R.id.tvTransaction_Date_and_Time)).setText(response.getTransaction_Date_and_Time());
        ((TextView) layout.findViewById(R.id.tvPayment_Mode)).setText(response.getPayment_Mode());
        ((TextView) layout.findViewById(R.id.tvResult)).setText(response.getResult());
        ((TextView) layout.findViewById(R.id.tvStatus)).setText(response.getTransaction_Status());

        final AlertDialog dialog = alertDialogBuilder.create();
        String actionBarBgColor = "#" + appPreferences.getString("ACTION_BAR_BG_COLOR_SERVER", "222cbc");
        View btnOk = layout.findViewById(R.id.btnOk);
        btnOk.setBackgroundColor(Color.parseColor(actionBarBgColor));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Copies the value of option 0 or option 1 into the final amount label. This listener is
        // set only when the fetch returned at least two options.
        switch (i) {
            case R.id.checkboxEarlyPaymentAmount:
                ((TextView) findViewById(R.id.tvFinalBillAmount)).setText(fetchBillResponse.getAmountOptions().get(0).getAmountValue());
                break;
            case R.id.checkboxLatePaymentAmount:
                ((TextView) findViewById(R.id.tvFinalBillAmount)).setText(fetchBillResponse.getAmountOptions().get(1).getAmountValue());
                break;
        }
    }
}
