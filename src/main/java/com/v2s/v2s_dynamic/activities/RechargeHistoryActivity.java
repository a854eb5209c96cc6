/*
 * Shows the user's past recharges from the server, lets them filter the list by status or search
 * it by order ID or mobile number, and lets them lodge a complaint on one row. Each request is
 * built from the credentials and domain held in AppPreferences and sent through RetrofitRequest
 * with a callback that hands the reply back to onResponse, tagged with a RequestType. onResponse
 * switches on that type: history replies from the initial load, the status filter and the search
 * all feed showHistory, while complaint replies only show a message. ledgerItems is the list bound
 * to the adapter, and placeComplaint indexes into it with the adapter's row position.
 */
package com.v2s.v2s_dynamic.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.v2s.v2s_dynamic.adapters.LedgerAdapter2;
import com.v2s.v2s_dynamic.base.AppUpdateActivity;
import com.v2s.v2s_dynamic.models.RechargeHistoryModel;
import com.v2s.v2s_dynamic.models.StatusMessageModel;
import com.v2s.v2s_dynamic.rental.R;
import com.v2s.v2s_dynamic.retrofit.RetrofitCallback;
import com.v2s.v2s_dynamic.retrofit.RequestType;
import com.v2s.v2s_dynamic.retrofit.RetrofitRequest;
import com.v2s.v2s_dynamic.utils.AppPreferences;
import com.v2s.v2s_dynamic.utils.AppUtils;
import com.v2s.v2s_dynamic.utils.TryRippleView;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

public class RechargeHistoryActivity extends AppUpdateActivity implements LedgerAdapter2.OnComplainListener, TryRippleView.RippleClickListener, AdapterView.OnItemClickListener {

    /**
     * Index 0 is the placeholder; onItemClick maps the picked dropdown position straight into this
     * array, so its order must match the adapter built from it in onCreate.
     */
    private static final String[] STATUS_OPTIONS = {
            "Select Status",
            "Processing",
            "PROCESSED",
            "SUCCESS",
            "FAILURE",
            "ROLLBACK"
    };

    private MaterialBetterSpinner statusSpinner;
    /**
     * Replaced on every successful history reply; placeComplaint reads it by adapter position, so
     * it must stay the same list the current adapter was given.
     */
    private List<RechargeHistoryModel.Datum> ledgerItems;
    private boolean loaded;

    /**
     * An empty status and query, as sent from onCreate, ask for the unfiltered history; the reply
     * comes back to onResponse under B2B_RECHARGE_HISTORY.
     */
    private void requestRechargeHistory(String status, String searchQuery) {
        final AppPreferences pref = AppPreferences.getInstance(this);
        String userId = pref.getString("Key_UserID");
        String password = pref.getString("Key_Password");
        HashMap<String, String> map = new HashMap<>();
        map.put("xml_or_json", "json");
        map.put("username", userId);
        map.put("password", password);
        map.put("Status", status);
        map.put("OrderID_MobileNumber", searchQuery + "");

        final String domain = AppPreferences.getInstance(this).getString("APP_DOMAIN_NAME");
        RetrofitRequest.getB2bRechargeHistory(restAdapter, domain, map, new RetrofitCallback<>(this, this, true, null, "", RequestType.B2B_RECHARGE_HISTORY));
    }

    /**
     * Unlike requestRechargeHistory, this omits the Status key and uses a separate endpoint, but
     * it reuses the B2B_RECHARGE_HISTORY type, so onResponse renders its reply in the same branch.
     */
    private void searchRechargeHistory(String searchQuery) {
        final AppPreferences pref = AppPreferences.getInstance(this);
        String userId = pref.getString("Key_UserID");
        String password = pref.getString("Key_Password");
        HashMap<String, String> map = new HashMap<>();
        map.put("xml_or_json", "json");
        map.put("username", userId);
        map.put("password", password);
        map.put("OrderID_MobileNumber", searchQuery);
        final String domain = AppPreferences.getInstance(this).getString("APP_DOMAIN_NAME");
        RetrofitRequest.searchB2bRechargeHistory(restAdapter, domain, map, new RetrofitCallback<>(this, this, true, null, "", RequestType.B2B_RECHARGE_HISTORY));
    }

    /**
     * The previous list is emptied before the reference is swapped, then a new adapter and layout
     * manager are attached on every call instead of updating the old adapter.
     */
    private void showHistory(RechargeHistoryModel data) {
        if (ledgerItems != null)
            ledgerItems.clear();
        ledgerItems = data.getData();
        LedgerAdapter2 adapter = new LedgerAdapter2(this, ledgerItems, this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.listLedger);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRippleClick(TryRippleView rippleView) {
        // Only the search button is handled; the keyboard is hidden before the check, so it closes
        // whether or not the input is accepted.
        if (rippleView.getId() == R.id.buttonSearch) {
            EditText etTransactionId = (EditText) findViewById(R.id.etTransactionId);
            String transactionId = etTransactionId.getText().toString();
            AppUtils.hideKeyboard(etTransactionId, this);
            // Blank or whitespace-only input shows an error on the field and sends nothing;
            // otherwise the untrimmed text is sent as the search query.
            if (transactionId.trim().equals("")) {
                etTransactionId.setError("Please enter Mobile No / Order Id.");
            } else {
                searchRechargeHistory(transactionId);
            }
        }
    }

    @Override
    public void onResponse(Object data, Response response, RequestType type) {
        super.onResponse(data, response, type);
        // A null reply shows a general message, plus a short snackbar when some view has focus,
        // because the snackbar needs a view to attach to.
        if (data == null) {
            AppUtils.showMessage(this, "Unable to process request at this moment. Please try again later.");
            if (getCurrentFocus() != null) {
                Snackbar.make(getCurrentFocus(), "No network connection", Snackbar.LENGTH_SHORT).show();
            }
            return;
        }
        switch (type) {
            case PLACE_COMPLAIN:
                StatusMessageModel responseData = (StatusMessageModel) data;
                // Only a status of "1", in any letter case, counts as a received complaint; any
                // other value shows the failure message.
                if (responseData.getStatus().equalsIgnoreCase("1"))
                    AppUtils.showMessage(this, "Success - Your complain has been received. We will get back to you shortly.");
                else
                    AppUtils.showMessage(this, "Failed - Unable to lodge complain at this moment. Please try again later.");
                return;
            case B2B_RECHARGE_HISTORY:
                RechargeHistoryModel model = (RechargeHistoryModel) data;
                // The checks run in order: "0" shows the server's own MSG, any other value except
                // "1" shows a generic failure, and "1" with null or empty data shows a toast. For
                // example, status "1" with three items reaches showHistory and draws three rows.
                // Reply types other than these two are ignored.
                if (model.getStatus().equalsIgnoreCase("0")) {
                    AppUtils.showMessage(this, model.getMSG());
                } else if (!model.getStatus().equalsIgnoreCase("1")) {
                    AppUtils.showMessage(this, "Failed - Unable to get response from server. Please try later.");
                } else if (model.getData() == null || model.getData().size() <= 0) {
                    AppUtils.showToast(this, "Failed - No data available.");
                } else {
                    showHistory(model);
                }
        }
    }

    @Override
    public void placeComplaint(int position) {
        final AppPreferences pref = AppPreferences.getInstance(this);
        String userId = pref.getString("Key_UserID");
        String password = pref.getString("Key_Password");
        HashMap<String, String> map = new HashMap<>();

        // The position comes from the adapter, so it indexes the same ledgerItems list; the order
        // ID is turned into text by concatenation.
        map.put("OrderID", "" + ledgerItems.get(position).getOrderID());
        map.put("xml_or_json", "json");
        map.put("username", userId);
        map.put("password", password);
        final String domain = AppPreferences.getInstance(this).getString("APP_DOMAIN_NAME");
        RetrofitRequest.placeB2bComplaints(restAdapter, domain, map, new RetrofitCallback<>(this, this, true, null, "", RequestType.PLACE_COMPLAIN));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_history);
        loaded = true;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The first, unfiltered load is sent before the search button and dropdown listeners are
        // wired.
        requestRechargeHistory("", "");
        ((TryRippleView) findViewById(R.id.buttonSearch)).setOnRippleCompleteListener(this);
        // The dropdown is built from STATUS_OPTIONS, so a picked position is also an index into
        // that array.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, STATUS_OPTIONS);
        statusSpinner = (MaterialBetterSpinner) findViewById(R.id.spinnerRechargeStatus);
        statusSpinner.setAdapter(adapter);
        statusSpinner.setOnItemClickListener(this);
        setToolbarTitle("Recharge History");
        setBackgroundColors(R.id.buttonSearch);
        setTextColors(R.id.tvSearch);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        EditText etTransactionId = (EditText) findViewById(R.id.etTransactionId);
        // Picking a status empties the search box, because the filter request is always sent with
        // an empty query.
        etTransactionId.setText("");
        // The request is sent only when the picked row's view is given. Position 0 is the
        // placeholder and sends nothing.
        TextView tv = (TextView) view;
        if (tv != null) {
            tv.setTextColor(Color.WHITE);
            if (i == 0) return;
            // For example, picking position 4 sends the status "FAILURE".
            String status = STATUS_OPTIONS[i];
            requestRechargeHistory(status, "");
        }
    }
}
