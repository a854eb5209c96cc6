/*
 * Fetches AEPS report rows for the logged-in user, filtered by an amount field and a picked date,
 * and lets each row request a settlement of its order. fetchReports runs on creation and on each
 * search; onResponse routes the reply by RequestType, filling the list through AepsAdapter or
 * showing a message. Row taps come back through the two settle callbacks into requestSettlement,
 * and a settlement reply with status 1 refetches the list. The date picker writes into tvSearch,
 * which fetchReports later reads as the date filter.
 */
package com.v2s.v2s_dynamic.aeps;

import android.os.Bundle;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.v2s.v2s_dynamic.aeps.models.AepsReporstModel;
import com.v2s.v2s_dynamic.aeps.models.SettlementResponse;
import com.v2s.v2s_dynamic.base.AppUpdateActivity;
import com.v2s.v2s_dynamic.databinding.AepsReportsBinding;
import com.v2s.v2s_dynamic.rental.R;
import com.v2s.v2s_dynamic.retrofit.RequestType;
import com.v2s.v2s_dynamic.retrofit.RetrofitCallback;
import com.v2s.v2s_dynamic.retrofit.RetrofitRequest;
import com.v2s.v2s_dynamic.utils.AppPreferences;
import com.v2s.v2s_dynamic.utils.AppUtils;
import com.v2s.v2s_dynamic.utils.DatePickerFragment;

import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

public class AepsReportsActivity extends AppUpdateActivity implements AepsAdapter.AepsActionListener, DatePickerFragment.OnDateSetListener {

    /**
     * The list currently shown; replaced on every successful fetch that has rows.
     */
    private List<AepsReporstModel.Data> reports;
    private AepsReportsBinding binding;

    /**
     * Sends the order id with a settlement type, 1 or 2, chosen by which row callback fired; the
     * reply is handled as AEPS_SETTLE.
     */
    private void requestSettlement(String id, String type) {
        AppPreferences pref = AppPreferences.getInstance(this);
        String userName = pref.getString("Key_UserID");
        String password = pref.getString("Key_Password");
        HashMap<String, String> map = new HashMap<>();
        map.put("username", userName);
        map.put("password", password);
        map.put("order_id", id);
        map.put("type", type);
        final String finalDomain = AppPreferences.getInstance(this).getString("DOMAIN_TO_BE_VALIDATED");
        if (finalDomain.toLowerCase().contains("emoneygroup".toLowerCase())) {
            RetrofitRequest.aepsSettleAlternate(accessToken, finalDomain, map, new RetrofitCallback<>(
                    this, this, true, null, "", RequestType.AEPS_SETTLE));
        } else {
            RetrofitRequest.aepsSettle(accessToken, finalDomain, map, new RetrofitCallback<>(
                    this, this, true, null, "", RequestType.AEPS_SETTLE));
        }
    }

    private void fetchReports() {
        AppPreferences pref = AppPreferences.getInstance(this);
        String userName = pref.getString("Key_UserID");
        String password = pref.getString("Key_Password");
        HashMap<String, String> map = new HashMap<>();
        map.put("username", userName);
        map.put("password", password);
        Editable amount = binding.etAmount.getText();
        // Null text is sent as an empty string; otherwise the trimmed amount text is sent.
        map.put("Amount", amount != null ? amount.toString().trim() : "");
        CharSequence date = binding.tvSearch.getText();
        // While tvSearch still shows the placeholder Select Date, compared without regard to case,
        // the date is sent empty; after a pick it carries the day/month/year text written by
        // onDateSet.
        map.put("Date", !date.toString().equalsIgnoreCase("Select Date") ? date.toString().trim() : "");
        final String finalDomain = AppPreferences.getInstance(this).getString("DOMAIN_TO_BE_VALIDATED");
        if (finalDomain.toLowerCase().contains("emoneygroup".toLowerCase())) {
            RetrofitRequest.aepsReportsAlternate(accessToken, finalDomain, map, new RetrofitCallback<>(
                    this, this, true, null, "", RequestType.AEPS_REPORTS));
        } else {
            RetrofitRequest.aepsReports(accessToken, finalDomain, map, new RetrofitCallback<>(
                    this, this, true, null, "", RequestType.AEPS_REPORTS));
        }
    }

    /**
     * Clears the previous list before taking the new one, then builds a fresh adapter and layout
     * manager each time rather than updating the old adapter.
     */
    private void showReports(AepsReporstModel data) {
        if (reports != null) {
            reports.clear();
        }
        reports = data.getData();
        binding.tvMessage.setVisibility(View.GONE);
        binding.listReports.setVisibility(View.VISIBLE);
        AepsAdapter adapter = new AepsAdapter(this, reports, this);
        binding.listReports.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        binding.listReports.setAdapter(adapter);
    }

    @Override
    public void onResponse(Object data, Response response, RequestType type) {
        super.onResponse(data, response, type);
        if (data == null) {
            AppUtils.showMessage(this, "Unable to process request at this moment. Please try again later.");
            if (getCurrentFocus() != null) {
                Snackbar.make(getCurrentFocus(), "Unable to process request at this moment. Please try again later.", Snackbar.LENGTH_SHORT).show();
            }
            return;
        }
        switch (type) {
            case AEPS_REPORTS:
                AepsReporstModel reportsModel = (AepsReporstModel) data;
                // Status 1 with at least one row shows the list; status 1 with null or empty data
                // hides the list and shows the empty message; any other status shows the server's
                // MSG.
                if (reportsModel.getStatus() == 1) {
                    if (reportsModel.getData() != null && reportsModel.getData().size() > 0) {
                        showReports(reportsModel);
                    } else {
                        binding.tvMessage.setVisibility(View.VISIBLE);
                        binding.listReports.setVisibility(View.GONE);
                        AppUtils.showToast(this, "Failed - No data available.");
                    }
                } else {
                    AppUtils.showMessage(this, reportsModel.getMSG());
                }
                break;
            case AEPS_SETTLE:
                SettlementResponse settlement = (SettlementResponse) data;
                int status = settlement.getStatus();
                // The server message is shown for every settlement reply; only status 1 triggers a
                // refetch.
                AppUtils.showMessage(AepsReportsActivity.this, settlement.getMSG());
                switch (status) {
                    case 1:
                        fetchReports();
                        break;
                }
                break;
        }
    }

    @Override
    public void onSettleByType1(String id) {
        requestSettlement(id, "1");
    }

    @Override
    public void onSettleByType2(String id) {
        requestSettlement(id, "2");
    }

    // View Click Listener
    public class ClickHandler {
        /**
         * Bound to the layout's listener variable in onCreate; a search reuses whatever amount and
         * date are currently in the fields.
         */
        public void onSearch() {
            fetchReports();
        }

        public void onPickDate() {
            DatePickerFragment d = new DatePickerFragment();
            // The fragment reports the picked date back through onDateSet on this activity.
            d.setListener(AepsReportsActivity.this);
            d.show(AepsReportsActivity.this.getSupportFragmentManager(), "datePicker");
        }
    }

    // OnCreate

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_aeps_reports);
        AepsReportsActivity.ClickHandler c = new AepsReportsActivity.ClickHandler();
        binding.setListener(c);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolbarTitle("Aeps Reports");
        setTextColors(R.id.btnSearch);
        setBackgroundColors(R.id.tvSearch);
        // The first fetch runs before any date is picked, so it sends an empty date along with
        // whatever amount text the field starts with.
        fetchReports();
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

    @Override
    public void onDateSet(String year, String day, String month) {
        // Arguments arrive as year, day, month and are written as day/month/year, the text
        // fetchReports sends as the date.
        binding.tvSearch.setText(day + "/" + month + "/" + year);
    }
}
