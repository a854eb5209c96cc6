/*
 * Shows a member form used both to create a member and to edit an existing one; the mode depends
 * on whether the launching intent carries an IS_UPDATING extra. onCreate binds the fields,
 * prefills them from a serialized MemberDetails in update mode, then fires the state and group
 * lookups, whose replies reach onResponse and fill the two spinners. Tapping the ripple button
 * validates the form and posts either the add or the update parameters through RetrofitRequest.
 * The reply then either shows the server message as an error or opens a dialog that closes the
 * screen. Gender and status live in fields kept current by the radio-group listener.
 */
package com.v2s.v2s_dynamic.activities.members;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.v2s.v2s_dynamic.base.AppUpdateActivity;
import com.v2s.v2s_dynamic.models.GroupsModel;
import com.v2s.v2s_dynamic.models.MemberListResponseModel;
import com.v2s.v2s_dynamic.models.Model;
import com.v2s.v2s_dynamic.models.StatesModel;
import com.v2s.v2s_dynamic.rental.R;
import com.v2s.v2s_dynamic.retrofit.RetrofitCallback;
import com.v2s.v2s_dynamic.retrofit.RetrofitRequest;
import com.v2s.v2s_dynamic.retrofit.RequestType;
import com.v2s.v2s_dynamic.utils.AppPreferences;
import com.v2s.v2s_dynamic.utils.AppUtils;
import com.v2s.v2s_dynamic.utils.TryRippleView;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

public class AddUpdateMemberActivity extends AppUpdateActivity implements TryRippleView.RippleClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * childMemberIdField and pinCodeField are bound only in update mode, so they stay null when
     * adding. updateMember reads them and is reached only when isUpdating is true.
     */
    private MaterialEditText firstNameField, lastNameField, mobileField, emailField, ageField, companyField, cityField, addressField, panCardField, nameOnPanField, userIdField, passwordField, childMemberIdField, pinCodeField;
    private MaterialBetterSpinner stateSpinner, groupSpinner;

    /**
     * These hold the raw lists from the last GET_STATES and GET_GROUPS replies. The spinners show
     * names built from them, with a placeholder at position 0.
     */
    private List<StatesModel.State> states;
    private List<GroupsModel.Data> groups;

    /**
     * Set from the spinner click position, which counts the placeholder, so position 1 is list
     * index 0.
     */
    private int selectedStateIndex = 0;
    private int selectedGroupIndex = 0;
    /**
     * The defaults are what the form sends when the user never touches the radio groups;
     * onCheckedChanged overwrites them.
     */
    private String gender = "Male";
    private String status = "Activate";

    /**
     * Non-null only in update mode. It is also read in onResponse to put the member's state into
     * the spinner once the state list arrives.
     */
    private MemberListResponseModel.MemberDetails memberDetails;
    private boolean isUpdating;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadLogo();
        ((TryRippleView) findViewById(R.id.buttonAddMember)).setOnRippleCompleteListener(this);
        setBackgroundColors(R.id.buttonAddMember);
        setTextColors(R.id.tvAddMember);

        firstNameField = (MaterialEditText) findViewById(R.id.etFName);
        lastNameField = (MaterialEditText) findViewById(R.id.etLName);
        mobileField = (MaterialEditText) findViewById(R.id.etMobile);
        emailField = (MaterialEditText) findViewById(R.id.etEmail);
        ageField = (MaterialEditText) findViewById(R.id.etAge);
        companyField = (MaterialEditText) findViewById(R.id.etCompany);
        cityField = (MaterialEditText) findViewById(R.id.etCity);
        addressField = (MaterialEditText) findViewById(R.id.etAddress);
        panCardField = (MaterialEditText) findViewById(R.id.etPanCard);
        panCardField.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        nameOnPanField = (MaterialEditText) findViewById(R.id.etNameOnPan);
        userIdField = (MaterialEditText) findViewById(R.id.etUserID);
        passwordField = (MaterialEditText) findViewById(R.id.etUserPassword);

        stateSpinner = (MaterialBetterSpinner) findViewById(R.id.spinnerState);
        groupSpinner = (MaterialBetterSpinner) findViewById(R.id.spinnerGroup);

        setupSpinnerListeners();
        ((RadioGroup) findViewById(R.id.rgGender)).setOnCheckedChangeListener(this);

        // Only the presence of IS_UPDATING matters, not its value. memberDetails and the two
        // update-only fields are set up before populateFields, which reads all three.
        if (getIntent() != null && getIntent().hasExtra("IS_UPDATING")) {
            setToolbarTitle("Update Member");
            ((TextView)findViewById(R.id.tvAddMember)).setText("Proceed To Update");
            memberDetails = (MemberListResponseModel.MemberDetails) getIntent().getSerializableExtra("MEMBER_DETAILS");
            isUpdating = true;
            childMemberIdField = (MaterialEditText) findViewById(R.id.etChildMemberId);
            pinCodeField = (MaterialEditText) findViewById(R.id.etPinCode);
            populateFields();
        } else {
            setToolbarTitle("Add Member");
        }

        // The lookups start after populateFields, so the member's state can only be shown once
        // GET_STATES returns. Both replies come back through onResponse.
        fetchStates();
        fetchGroups();
    }

    @Override
    public void onRippleClick(TryRippleView clickedView) {
        // validateInputs stops at the first failing field, so no request is sent until every check
        // passes.
        if (validateInputs()) {
            if (isUpdating) {
                updateMember();
            } else {
                addMember();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResponse(Object result, Response response, RequestType type) {
        super.onResponse(result, response, type);
        String errorMessage = "Unable to process at this moment. Please try again later.";
        // A null result skips the switch and shows the generic message. A case that breaks also
        // reaches the message at the end, while a case that returns exits silently or after
        // showing its own UI.
        if (result != null) {
            switch (type) {
                case GET_STATES:
                    states = ((StatesModel) result).getState();
                    setStateAdapter(states);
                    if (memberDetails != null) {
                        // This sets the spinner's text rather than selecting a position, so the
                        // stored state name is what the field holds and what updateMember later
                        // sends.
                        stateSpinner.setText(memberDetails.getState());
                    }
                    return;
                case GET_GROUPS:
                    groups = ((GroupsModel) result).getData();
                    setGroupAdapter(groups);
                    return;
                case ADD_MEMBER:
                    Model addMemberModel = (Model) result;
                    // A status of 0 means the server refused the request, and its message replaces
                    // the generic error. Any other number is treated as success and shown in the
                    // closing dialog. Integer.parseInt throws if the status is not numeric.
                    if (Integer.parseInt(addMemberModel.getStatus()) == 0) {
                        errorMessage = addMemberModel.getMessage();
                        break;
                    } else {
                        showResultDialog(addMemberModel.getMessage());
                        return;
                    }
                case UPDATE_MEMBER:
                    Model updateMemberModel = (Model) result;
                    if (Integer.parseInt(updateMemberModel.getStatus()) == 0) {
                        errorMessage = updateMemberModel.getMessage();
                        break;
                    } else {
                        showResultDialog(updateMemberModel.getMessage());
                        return;
                    }
                default:
                    return;
            }
        }
        AppUtils.showMessage(this, errorMessage);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // One listener serves the gender group and, in update mode, the status group, so ids from
        // both groups are handled here. The chosen status option is tinted colorAccent and the
        // other blackLight.
        switch (checkId) {
            case R.id.rbFemale:
                gender = "Female";
                break;
            case R.id.rbMale:
                gender = "Male";
                break;
            case R.id.rbActive:
                status = "Activate";
                ((RadioButton) findViewById(R.id.rbActive)).setTextColor(getResources().getColor(R.color.colorAccent));
                ((RadioButton) findViewById(R.id.rbDeactive)).setTextColor(getResources().getColor(R.color.blackLight));
                break;
            case R.id.rbDeactive:
                status = "Deactivate";
                ((RadioButton) findViewById(R.id.rbActive)).setTextColor(getResources().getColor(R.color.blackLight));
                ((RadioButton) findViewById(R.id.rbDeactive)).setTextColor(getResources().getColor(R.color.colorAccent));
                break;
        }
    }

    /**
     * Sends every form field together with the stored login credentials; the "" + prefix turns
     * each value into a String before it goes into the map. Status comes from the status radio
     * group, and the child id comes from the locked field filled by populateFields.
     */
    private void updateMember() {
        AppPreferences preferences = AppPreferences.getInstance(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("xml_or_json", "json");
        params.put("username", "" + preferences.getString("Key_UserID"));
        params.put("password", "" + preferences.getString("Key_Password"));
        params.put("Child_Mem_ID", "" + childMemberIdField.getText().toString());
        params.put("Update_F_Name", "" + firstNameField.getText().toString());
        params.put("Update_L_Name", "" + lastNameField.getText().toString());
        params.put("Update_Mobile", "" + mobileField.getText().toString());
        params.put("Update_Email", "" + emailField.getText().toString());
        params.put("Update_Gender", gender);
        params.put("Update_Age", "" + ageField.getText().toString());
        params.put("Update_Company", "" + companyField.getText().toString());
        params.put("Update_State", "" + stateSpinner.getText().toString());
        params.put("Update_City", "" + cityField.getText().toString());
        params.put("Update_Address", "" + addressField.getText().toString());
        params.put("Update_PAN_No", "" + panCardField.getText().toString());
        params.put("Name_On_Pan", "" + nameOnPanField.getText().toString());
        // A blank group spinner, or one still showing the Select Group placeholder, is sent as an
        // empty Update_Group, so the placeholder text never reaches the server.
        if (!groupSpinner.getText().toString().trim().equals("") && !groupSpinner.getText().toString().equals("Select Group")) {
            params.put("Update_Group", "" + groupSpinner.getText().toString());
        } else {
            params.put("Update_Group", "");
        }
        params.put("Update_User_ID", "" + userIdField.getText().toString());
        params.put("Update_PinCode", "" + pinCodeField.getText().toString());
        params.put("Update_Status", "" + status);

        String domain = AppPreferences.getInstance(this).getString("APP_DOMAIN_NAME");
        RetrofitRequest.updateMembers(accessToken, domain, params, new RetrofitCallback<>(this, this, true, null, "", RequestType.UPDATE_MEMBER));
    }

    /**
     * Uses the add-mode key names. Unlike update, it sends User_Password and sends no child id or
     * pin code.
     */
    private void addMember() {
        AppPreferences preferences = AppPreferences.getInstance(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("xml_or_json", "json");
        params.put("username", "" + preferences.getString("Key_UserID"));
        params.put("password", "" + preferences.getString("Key_Password"));
        params.put("F_Name", "" + firstNameField.getText().toString());
        params.put("L_Name", "" + lastNameField.getText().toString());
        params.put("Mobile", "" + mobileField.getText().toString());
        params.put("Email", "" + emailField.getText().toString());
        params.put("Gender", gender);
        params.put("Age", "" + ageField.getText().toString());
        params.put("Company", "" + companyField.getText().toString());
        params.put("State", "" + stateSpinner.getText().toString());
        params.put("City", "" + cityField.getText().toString());
        params.put("Address", "" + addressField.getText().toString());
        params.put("Pan_Card_No", "" + panCardField.getText().toString());
        params.put("Name_On_PAN", "" + nameOnPanField.getText().toString());
        if (!groupSpinner.getText().toString().trim().equals("") && !groupSpinner.getText().toString().equals("Select Group")) {
            params.put("Group", "" + groupSpinner.getText().toString());
        } else {
            params.put("Group", "");
        }
        params.put("User_ID", "" + userIdField.getText().toString());
        params.put("User_Password", "" + passwordField.getText().toString());
        // New members are always sent as Activate, because the status radio group is shown only in
        // update mode.
        params.put("Update_Status", "Activate");

        String domain = AppPreferences.getInstance(this).getString("APP_DOMAIN_NAME");
        RetrofitRequest.addMembers(accessToken, domain, params, new RetrofitCallback<>(this, this, true, null, "", RequestType.ADD_MEMBER));
    }

    /**
     * Index 0 is the Select Group placeholder, so 3 groups yield 4 names and group i sits at
     * position i + 1.
     */
    private List<String> buildGroupNames(List<GroupsModel.Data> groups) {
        List<String> groupNames = new ArrayList<>();
        groupNames.add("Select Group");
        for (int i = 0; i < groups.size(); i++) {
            groupNames.add(groups.get(i).getName1());
        }
        return groupNames;
    }

    private void fetchGroups() {
        AppPreferences preferences = AppPreferences.getInstance(this);
        String userId = preferences.getString("Key_UserID");
        String password = preferences.getString("Key_Password");
        HashMap<String, String> params = new HashMap<>();
        params.put("xml_or_json", "json");
        params.put("username", userId);
        params.put("password", password);
        params.put("role", "");

        String domain = AppPreferences.getInstance(this).getString("APP_DOMAIN_NAME");
        RetrofitRequest.getGroups(accessToken, domain, params, new RetrofitCallback<>(this, this, true, null, "", RequestType.GET_GROUPS));
    }

    private List<String> buildStateNames(List<StatesModel.State> states) {
        List<String> stateNames = new ArrayList<>();
        stateNames.add("Select State");
        for (int i = 0; i < states.size(); i++) {
            stateNames.add(states.get(i).getTxt());
        }
        return stateNames;
    }

    /**
     * States are requested with empty username, password and role, whereas groups send the stored
     * credentials.
     */
    private void fetchStates() {
        HashMap<String, String> params = new HashMap<>();
        params.put("xml_or_json", "json");
        params.put("username", "");
        params.put("password", "");
        params.put("role", "");

        String domain = AppPreferences.getInstance(this).getString("APP_DOMAIN_NAME");
        RetrofitRequest.getStates(accessToken, domain, params, new RetrofitCallback<>(this, this, true, null, "", RequestType.GET_STATES));
    }

    /**
     * Checks run in form order and return false at the first problem, after highlighting the field
     * and setting its error. The state check rejects both blank text and the Select State
     * placeholder. A password is required only when adding, because populateFields hides that
     * field in update mode.
     */
    private boolean validateInputs() {
        if (firstNameField.getText().toString().trim().equals("")) {
            AppUtils.highlightField(firstNameField, this);
            firstNameField.setError("Please enter first name.");
            return false;
        }
        if (lastNameField.getText().toString().trim().equals("")) {
            AppUtils.highlightField(lastNameField, this);
            lastNameField.setError("Please enter last name.");
            return false;
        }
        // validateMobile returns an empty string for an acceptable number and otherwise the
        // message to show.
        String errorMessage = AppUtils.validateMobile(mobileField.getText().toString().trim());
        if (!errorMessage.equals("")) {
            AppUtils.highlightField(mobileField, this);
            mobileField.requestFocus();
            mobileField.setError(errorMessage);
            return false;
        }
        if (!AppUtils.isValidEmail(emailField.getText().toString())) {
            AppUtils.highlightField(emailField, this);
            emailField.setError("Please enter valid email Id.");
            return false;
        }
        if (companyField.getText().toString().trim().equals("")) {
            AppUtils.highlightField(companyField, this);
            companyField.setError("Please enter company.");
            return false;
        }
        if (companyField.getText().toString().trim().equals("")) {
            AppUtils.highlightField(companyField, this);
            companyField.setError("Please enter company.");
            return false;
        }
        if (stateSpinner.getText().toString().trim().equals("") || stateSpinner.getText().toString().equals("Select State")) {
            AppUtils.highlightField(stateSpinner, this);
            stateSpinner.setError("Please select state.");
            return false;
        }
        if (cityField.getText().toString().trim().equals("")) {
            AppUtils.highlightField(cityField, this);
            cityField.setError("Please enter city.");
            return false;
        }
        if (addressField.getText().toString().trim().equals("")) {
            AppUtils.highlightField(addressField, this);
            addressField.setError("Please enter address.");
            return false;
        }
        if (userIdField.getText().toString().trim().equals("")) {
            AppUtils.highlightField(userIdField, this);
            userIdField.setError("Please enter user Id.");
            return false;
        }
        if (passwordField.getText().toString().trim().equals("") && !isUpdating) {
            AppUtils.highlightField(passwordField, this);
            passwordField.setError("Please enter user password.");
            return false;
        }
        return true;
    }

    /**
     * Leaves the spinner with only the placeholder so it still has an adapter, then tells the user
     * the list failed.
     */
    private void showGroupLoadError() {
        List<String> filters = new ArrayList<>();
        filters.add("Select Group");
        ArrayAdapter<String> groupAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, filters);
        groupSpinner.setAdapter(groupAdapter);
        Toast.makeText(this, "Unable to get group list at this moment.", Toast.LENGTH_SHORT).show();
    }

    private void showStateLoadError() {
        List<String> filters = new ArrayList<>();
        filters.add("Select State");
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, filters);
        stateSpinner.setAdapter(stateAdapter);
        Toast.makeText(this, "Unable to get states list at this moment.", Toast.LENGTH_SHORT).show();
    }

    private void setGroupAdapter(List<GroupsModel.Data> groups) {
        if (groups != null) {
            List<String> groupNames = buildGroupNames(groups);
            // A size of 1 means only the placeholder was added, so the server returned an empty
            // list; that is handled like a missing list.
            if (groupNames.size() <= 1) {
                showGroupLoadError();
            } else {
                ArrayAdapter<String> groupAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, groupNames);
                groupSpinner.setAdapter(groupAdapter);
            }
        } else {
            showGroupLoadError();
        }
    }

    private void setStateAdapter(List<StatesModel.State> states) {
        if (states != null) {
            List<String> stateNames = buildStateNames(states);
            if (stateNames.size() <= 1) {
                showStateLoadError();
            } else {
                ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, stateNames);
                stateSpinner.setAdapter(stateAdapter);
            }
        } else {
            showStateLoadError();
        }
    }

    /**
     * Must run after memberDetails, childMemberIdField and pinCodeField are set. A Distributor
     * user cannot change the mobile number. The member id is shown but locked, and the password
     * field is hidden.
     */
    private void populateFields() {
        AppPreferences prefs = AppPreferences.getInstance(this);
        String userType = prefs.getString("Key_UserType");
        if (userType.equals("Distributor")) {
            mobileField.setEnabled(false);
        }
        childMemberIdField.setEnabled(false);
        passwordField.setVisibility(View.GONE);

        childMemberIdField.setVisibility(View.VISIBLE);
        findViewById(R.id.lStatus).setVisibility(View.VISIBLE);
        findViewById(R.id.lMemberDetails).setVisibility(View.VISIBLE);

        childMemberIdField.setText(memberDetails.getMemID());
        // Splits at the first space only: "A B C" gives first name "A" and last name "B C". A name
        // with no space fills only the first name.
        if (memberDetails.getName().contains(" ")) {
            String[] names = memberDetails.getName().split(" ", 2);
            firstNameField.setText(names[0]);
            lastNameField.setText(names[1]);
        } else {
            firstNameField.setText(memberDetails.getName());
        }
        mobileField.setText(memberDetails.getMobile());
        emailField.setText(memberDetails.getEmail());
        ageField.setText(memberDetails.getAge());
        companyField.setText(memberDetails.getCompany());
        addressField.setText(memberDetails.getAddress1());
        cityField.setText(memberDetails.getCity());
        panCardField.setText(memberDetails.getPanNumber());
        nameOnPanField.setText(memberDetails.getNameOnPANcard());
        userIdField.setText(memberDetails.getUserId());
        String pinCode = memberDetails.getPinCode();
        // The pin code is filled only when it is non-null and non-empty; otherwise the field stays
        // empty.
        if (pinCode != null) {
            if (!pinCode.equals("")) {
                pinCodeField.setText("" + pinCode);
            }
        }

        // Checking a button fires onCheckedChanged, which onCreate attached to rgGender before
        // this runs, so gender follows the stored value. Any value other than Female, in any case,
        // selects Male, and a null gender leaves the Male default.
        if (memberDetails.getGender() != null) {
            if (memberDetails.getGender().equalsIgnoreCase("Female")) {
                RadioButton female = (RadioButton) findViewById(R.id.rbFemale);
                female.setChecked(true);
            } else {
                RadioButton male = (RadioButton) findViewById(R.id.rbMale);
                male.setChecked(true);
            }
        }

        String currStatus = memberDetails.getStatus();
        ((RadioGroup) findViewById(R.id.rgStatus)).setOnCheckedChangeListener(this);
        // contains is case-sensitive: "Activate" matches, but "Deactivate" has only lowercase
        // "activate" and takes the else branch.
        if (currStatus.contains("Activate")) {
            ((RadioButton) findViewById(R.id.rbActive)).setChecked(true);
            ((RadioButton) findViewById(R.id.rbActive)).setTextColor(getResources().getColor(R.color.colorAccent));
            ((RadioButton) findViewById(R.id.rbDeactive)).setTextColor(getResources().getColor(R.color.blackLight));
        } else {
            ((RadioButton) findViewById(R.id.rbDeactive)).setChecked(true);
            ((RadioButton) findViewById(R.id.rbActive)).setTextColor(getResources().getColor(R.color.blackLight));
            ((RadioButton) findViewById(R.id.rbDeactive)).setTextColor(getResources().getColor(R.color.colorAccent));
        }


        ((TextView) findViewById(R.id.tvSponserId)).setText("Sponser Id : " + memberDetails.getSponserId());
        ((TextView) findViewById(R.id.tvMinBal)).setText("Min Bal : " + memberDetails.getMinbal());
        ((TextView) findViewById(R.id.tvCapping)).setText("Capping : " + memberDetails.getCapping());
        ((TextView) findViewById(R.id.tvJoiningDate)).setText("Joining Date : " + memberDetails.getColumn1());

    }

    /**
     * The stored positions include the placeholder at 0. The request builders read the spinner
     * text, not these indexes.
     */
    private void setupSpinnerListeners() {
        stateSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedStateIndex = position;
            }
        });

        groupSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedGroupIndex = position;
            }
        });
    }

    /**
     * Pressing OK returns RESULT_OK to the caller only in update mode, then closes the screen in
     * both modes.
     */
    private void showResultDialog(String message) {
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setMessage("" + message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (isUpdating) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    }
                })
                .setIcon(R.drawable.info)
                .show();
    }

}
