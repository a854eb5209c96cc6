/*
 * Lets the user pick a downline member and move balance to them. onCreate installs a placeholder
 * dropdown and requests the member list. onResponse turns that list into "mobile - name" labels,
 * stores them in membersByLabel and swaps in the real adapter. Picking a label sets selectedIndex
 * and shows that member's details. The transfer button checks the selection and a confirmed
 * amount, then sends the member's ID and the amount. Both requests report back through onResponse
 * and onError, told apart by RequestType, and a successful transfer ends in a dialog that closes
 * the screen.
 */
package com.v2s.v2s_dynamic.activities;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.v2s.v2s_dynamic.base.AppUpdateActivity;
import com.v2s.v2s_dynamic.models.MembersListToTransferBalance;
import com.v2s.v2s_dynamic.models.TransferBalanceModel;
import com.v2s.v2s_dynamic.rental.R;
import com.v2s.v2s_dynamic.retrofit.ApiCallback;
import com.v2s.v2s_dynamic.retrofit.RequestType;
import com.v2s.v2s_dynamic.retrofit.RetrofitCallback;
import com.v2s.v2s_dynamic.retrofit.RetrofitRequest;
import com.v2s.v2s_dynamic.utils.AppPreferences;
import com.v2s.v2s_dynamic.utils.AppUtils;

import java.util.Arrays;
import java.util.HashMap;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TransferMemberBalanceActivity extends AppUpdateActivity implements View.OnClickListener,ApiCallback, AdapterView.OnItemClickListener {

    private AutoCompleteTextView memberInput;
    /**
     * Maps each dropdown label to its member record. The label is the only key, so two members
     * with the same mobile and name collapse into the later one from the response.
     */
    final HashMap<String,MembersListToTransferBalance.Data> membersByLabel = new HashMap<>();
    /**
     * Position of the last dropdown pick, or -1 when nothing is chosen or the clear icon was
     * tapped. Typing does not reset it, which is why the transfer click also re-checks the label
     * against membersByLabel.
     */
    private  int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_balance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.lBtnTransfer).setOnClickListener(this);
        memberInput = (AutoCompleteTextView)findViewById(R.id.etTransactionId);
        // Until the list arrives, the dropdown holds only this entry. No item listener is attached
        // yet, so picking it leaves selectedIndex at -1.
        String[] placeholder = {"Select Member"};
        ArrayAdapter adapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,placeholder);
        memberInput.setAdapter(adapter);
        // Threshold 1 filters suggestions after a single typed character; the click listener below
        // opens the list on a tap even when the field is empty.
        memberInput.setThreshold(1);

        memberInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memberInput.showDropDown();
            }
        });

        this.loadLogo();
        this.setToolbarTitle("Transfer Member Balance");
        this.setBackgroundColors(R.id.lBtnTransfer);
        this.setTextColors(R.id.tvTransfer);

        // Called last so the field and its adapter exist before any response can replace the
        // adapter.
        loadMemberList();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method will load the member list
     */
    private void loadMemberList() {

        // Credentials come from stored preferences and go into the request map with the response
        // format flag; the inherited accessToken and the stored domain are passed to
        // RetrofitRequest separately.
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        String username = appPreferences.getString("Key_UserID");
        String password = appPreferences.getString("Key_Password");
        HashMap<String,String> hash = new HashMap<>();
        hash.put("xml_or_json","json");
        hash.put("username",username);
        hash.put("password",password);

        String domainName = AppPreferences.getInstance(this).getString("APP_DOMAIN_NAME");
        // The result returns through onResponse or onError with GET_MEMBER_LIST as the request
        // type.
        RetrofitRequest.getMemberList(accessToken,domainName,hash,new RetrofitCallback<>(this,this,true,null,"", RequestType.GET_MEMBER_LIST));
    }
    @Override
    public void onResponse(Object responseObject, Response response, RequestType requestType) {
        super.onResponse(responseObject, response, requestType);

        // A null body is treated as a failure for both request types, before any cast.
        if(responseObject == null){
            AppUtils.showError(this,"Unable to process request at this moment. Please try again later.");
            return;
        }
        switch (requestType){
            case GET_MEMBER_LIST:

                MembersListToTransferBalance membersListResponse = (MembersListToTransferBalance)responseObject;
                // Any status other than "1" leaves the placeholder adapter in place and shows no
                // message.
                if(!membersListResponse.getStatus().equals("1")){
                    return;
                }
                for(MembersListToTransferBalance.Data member :  membersListResponse.getData()){
                    // Label example: mobile "12345" and name "Shop" give "12345 - Shop". Trim only
                    // strips outer spaces, so an empty name yields "12345 -".
                    membersByLabel.put((member.getMobile()+" - "+member.getName()).trim(),member);
                }
                // Labels come from the key set, so the dropdown follows HashMap order rather than
                // response order and lists each distinct label once.
                Object[] data = membersByLabel.keySet().toArray();
                String[] labels = Arrays.copyOf(data,data.length, String[].class);
                ArrayAdapter adapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,labels);
                memberInput.setAdapter(adapter);
                // The item listener and clear icon are attached only now, once real labels are in
                // place.
                memberInput.setOnItemClickListener(this);
                attachClearButton(memberInput);
                break;
            case TRANSFER_MEMBER_BALANCE:
                TransferBalanceModel transferBalance = (TransferBalanceModel)responseObject;
                // A status other than "1" shows the generic error; the result dialog appears only
                // on success.
                if(!transferBalance.getStatus().equals("1")){
                    AppUtils.showError(this,"Unable to process request at this moment. Please try again later.");
                    return;
                }
                showResultDialog("Info :- "+transferBalance.getMSG());
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(RetrofitError error, RequestType requestType) {
        // Each error kind shows its own error text. The snackbar needs a focused view to anchor
        // to, so it is skipped when nothing has focus.
        if(error.getKind() == RetrofitError.Kind.NETWORK){
            AppUtils.showError(this,"No network connection");
            if(getCurrentFocus()!= null ) {
                Snackbar.make(getCurrentFocus(),"No network connection", BaseTransientBottomBar.LENGTH_SHORT).show();
            }
        }
        else if(error.getKind() == RetrofitError.Kind.UNEXPECTED){
            AppUtils.showError(this,"An un-expected error occurred. Please try again later");
            if(getCurrentFocus()!= null ) {
                Snackbar.make(getCurrentFocus(),"No network connection", BaseTransientBottomBar.LENGTH_SHORT).show();
            }
        }
        else {
            AppUtils.showError(this,"Failed - "+error.getMessage());
            if(getCurrentFocus()!= null ) {
                Snackbar.make(getCurrentFocus(),"No network connection", BaseTransientBottomBar.LENGTH_SHORT).show();
            }
        }
    }

    protected void attachClearButton(final AutoCompleteTextView field) {
        // One Drawable instance is reused for every show and hide. Its bounds are set once, which
        // setCompoundDrawables needs in order to draw it.
        final Drawable clearIcon = getResources().getDrawable(R.drawable.met_ic_clear);

        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Slot 2 is the right-hand drawable; it is shown only while the field holds text.
        field.setCompoundDrawables(null, null, field.getText().toString().equals("") ? null : clearIcon, null);
        field.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no icon showing, the touch is left entirely to the field.
                if (field.getCompoundDrawables()[2] == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // Hit test on the icon's strip at the right edge: with width 600, right padding 20
                // and an icon 48 wide, a release at x greater than 532 clears the field.
                if (event.getX() > field.getWidth() - field.getPaddingRight()
                        - clearIcon.getIntrinsicWidth()) {
                    // Clearing also hides the details panel and resets selectedIndex, so a
                    // transfer cannot use the old member.
                    field.setText("");
                    field.setCompoundDrawables(null, null, null, null);
                    findViewById(R.id.lMemberDetails).setVisibility(View.GONE);
                    selectedIndex = -1;

                }
                // Returning false lets the field still handle the touch normally, such as focus
                // and cursor placement.
                return false;
            }
        });
        field.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the icon in step with the text, whether the text changes by typing, by
                // selection or from code.
                field.setCompoundDrawables(null, null, field.getText().toString().equals("") ? null : clearIcon, null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The member is found by the field text, which the dropdown has just set to the picked
        // label, not by position; position counts within the possibly filtered list.
        selectedIndex = position;
        String memberSelected = memberInput.getText().toString().trim();
        MembersListToTransferBalance.Data memberDetails = membersByLabel.get(memberSelected);
        // The member ID is passed already formatted, as the line shown in the mobile/ID text view.
        showMemberDetails("Member Id : "+memberDetails.getMemID(),memberDetails);

    }
    private void showMemberDetails(String memberId,MembersListToTransferBalance.Data memberDetails) {

        findViewById(R.id.lMemberDetails).setVisibility(View.VISIBLE);

        ((TextView)findViewById(R.id.tvMemberName)).setText("Name : "+memberDetails.getName());
        ((TextView)findViewById(R.id.tvMemberMobileId)).setText(memberId);
        ((TextView)findViewById(R.id.tvMemberBalance)).setText("Balance : "+memberDetails.getBalance());
        // The role line is shown only for a Master Distributor user; once made visible, it is not
        // hidden again here.
        String role = AppPreferences.getInstance(this).getString("Key_UserType");

        if(role.equalsIgnoreCase("Master Distributor")){
            findViewById(R.id.tvMemberRole).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tvMemberRole)).setText("Role : "+memberDetails.getPost());
        }
    }

    /**
     * Shows the transfer result and closes the screen once the dialog is confirmed.
     */
    private void showResultDialog(String responseMessage){
        final Dialog dialog = new Dialog(this);
        // The title bar is removed before setContentView, because Window features must be
        // requested before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog);
        ((TextView)dialog.findViewById(R.id.tvRequestResponse)).setText(responseMessage);

        dialog.findViewById(R.id.dialogButtonOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the dialog always closes the screen as well, returning the user to
                // the previous one.
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();

    }
    @Override
    public void onClick(View v) {
        // Checks run in order and stop at the first failure: a member is picked, its label is
        // still known, an amount is entered, a confirmation is entered, and the two are equal.
        if(v.getId() == R.id.lBtnTransfer){
            if(selectedIndex == -1){
                AppUtils.highlightField(memberInput,this);
                memberInput.setError("Please select member.");
                return;
            }
            String selectedMember = memberInput.getText().toString().trim();
            MembersListToTransferBalance.Data memberDetails = membersByLabel.get(selectedMember);
            // Catches text edited after a pick; selectedIndex stays set, but the text no longer
            // matches a label.
            if(memberDetails == null){
                AppUtils.highlightField(memberInput,this);
                memberInput.setError("Please select member.");
                return;
            }
            // The member ID, not the mobile number, is what goes out as TargetMobileNumber.
            String transferToMobileNumber = memberDetails.getMemID();
            EditText amountInput = (EditText)findViewById(R.id.etAmount);

            String amount = amountInput.getText().toString();
            if(amount.trim().equals("")){
                AppUtils.highlightField(amountInput,this);
                amountInput.setError("Please enter amount.");
                return;
            }
            EditText confirmAmountInput = (EditText)findViewById(R.id.etCnfAmount);
            String cAmount = confirmAmountInput.getText().toString();
            if(cAmount.trim().equals("")){
                AppUtils.highlightField(confirmAmountInput,this);
                confirmAmountInput.setError("Please enter confirm amount.");
                return;
            }
            // Comparison is on the raw strings, so "100" and "100.0", or "100 " and "100", count
            // as a mismatch.
            if(!amount.equals(cAmount)){
                AppUtils.highlightField(confirmAmountInput,this);
                confirmAmountInput.setError("Amount mismatch.");
                return;
            }
            // The amount is sent exactly as typed, untrimmed.
            transferBalance(transferToMobileNumber,amount);
        }
    }

    private void transferBalance(String mobileNumber,String amount){
        AppPreferences appPreferences = AppPreferences.getInstance(this);

        String username = appPreferences.getString("Key_UserID");
        String password = appPreferences.getString("Key_Password");

        /*
        Api required parameters
        xml_or_json json
        username =
        password =
        TargetMobileNumber =
        Amount =

         */
        HashMap<String,String> hash = new HashMap<>();
        hash.put("xml_or_json","json");
        hash.put("username",username);
        hash.put("password",password);
        hash.put("TargetMobileNumber",mobileNumber);
        hash.put("Amount",amount);
        String domainName = AppPreferences.getInstance(this).getString("APP_DOMAIN_NAME");
        // The server reply arrives in onResponse under TRANSFER_MEMBER_BALANCE.
        RetrofitRequest.transferMemberBalance(accessToken,domainName,hash,new RetrofitCallback<>(this,this,true,null,"", RequestType.TRANSFER_MEMBER_BALANCE));
    }
}
