/*
 * Shows the user's bill payment reports, with a consumer-number search, a status filter dropdown
 * and a refresh menu action. Each of these goes through loadReports, which sends the stored
 * credentials plus a consumer number and a status, each empty when not chosen. The reply comes to
 * onResponse as GET_BBPS_REPORTS. Status 1 fills the RecyclerView with a new adapter; a null reply
 * or any other status shows an info message.
 */
package com.v2s.v2s_dynamic.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.v2s.v2s_dynamic.adapters.BbpsReportAdapter;
import com.v2s.v2s_dynamic.base.AppUpdateActivity;
import com.v2s.v2s_dynamic.models.bbps.BBPSReports;
import com.v2s.v2s_dynamic.rental.R;
import com.v2s.v2s_dynamic.retrofit.ApiCallback;
import com.v2s.v2s_dynamic.retrofit.RetrofitCallback;
import com.v2s.v2s_dynamic.retrofit.RetrofitRequest;
import com.v2s.v2s_dynamic.retrofit.RequestType;
import com.v2s.v2s_dynamic.utils.AppPreferences;
import com.v2s.v2s_dynamic.utils.AppUtils;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

public class BBPSReportsActivity extends AppUpdateActivity implements ApiCallback, View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String logTag = BBPSReportsActivity.class.getCanonicalName();
    private BbpsReportAdapter reportAdapter;
    private MaterialBetterSpinner statusSpinner;
    private MaterialEditText consumerNumberInput;
    /**
     * These are the fixed values offered in the status filter; the picked text is sent as the
     * Status parameter.
     */
    private static final String[] statusOptions = new String[]{"SUCCESS", "PROCESSED", "FAILURE", "ROLLBACK",};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbps_reports);
        findViewById(R.id.buttonSearch).setOnClickListener(this);
        consumerNumberInput = findViewById(R.id.etCaNumber);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, statusOptions);
        statusSpinner = findViewById(R.id.spinnerStatus);
        statusSpinner.setVisibility(View.VISIBLE);
        statusSpinner.setAdapter(arrayAdapter);
        statusSpinner.setOnItemClickListener(this);

        // The first load sends neither a consumer number nor a status.
        loadReports("", "");

        setToolbarTitle("BBPS Report");

        //Setting background color for background views
        setBackgroundColors(R.id.buttonSearch);
        setTextColors(R.id.buttonSearch);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bbps_reports, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Refresh clears both filters and reloads with empty values.
            case R.id.refresh:
                consumerNumberInput.setText("");
                statusSpinner.setText("");
                loadReports("", "");
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the stored user id and password with the given consumer number and status to the
     * report call for the saved domain.
     */
    private void loadReports(String consumerNumber, String status) {
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", "" + appPreferences.getString("Key_UserID"));
        params.put("password", "" + appPreferences.getString("Key_Password"));
        params.put("Consumer_Number", "" + consumerNumber);
        params.put("Status", "" + status);
        String domainName = AppPreferences.getInstance(this).getString("APP_DOMAIN_NAME");
        RetrofitRequest.getBbpsReposrt(accessToken, domainName, params, new RetrofitCallback(this, this, true, null, "", RequestType.GET_BBPS_REPORTS));
    }

    private void showReports(List<BBPSReports.Data> list) {
        // A non-empty list replaces the adapter each time. An empty list leaves any earlier
        // adapter in place and only shows the message.
        if (list.size() > 0) {
            reportAdapter = new BbpsReportAdapter(this, list);
            RecyclerView reportsList = findViewById(R.id.listElectricityReport);
            reportsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            reportsList.setAdapter(reportAdapter);
        } else {
            AppUtils.showInfoMessage(this, "You don not have any report yet. Please make a bill payment to see the reports.");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonSearch:
                // A search needs a trimmed consumer number of at least 5 characters: "" and "1234"
                // set an error, "12345" loads. The search sends an empty status, so it is not
                // combined with the status filter.
                String caNumber = consumerNumberInput.getText().toString().trim();
                if (caNumber.equals("")) {
                    consumerNumberInput.setError("Please enter consumer number.");
                } else {
                    if (caNumber.length() < 5) {
                        consumerNumberInput.setError("Please enter valid consumer number.");
                    } else
                        loadReports(caNumber, "");
                }
                break;
        }
    }


    @Override
    public void onResponse(Object response, Response httpResponse, RequestType requestType) {
        super.onResponse(response, httpResponse, requestType);
        if (requestType.equals(RequestType.GET_BBPS_REPORTS)) {
            if (response == null) {
                AppUtils.showInfoMessage(this, "Failed - Unable to get list at the moment");
                return;
            }
            BBPSReports reports = (BBPSReports) response;
            // The status arrives as a string and is parsed as an int before it is compared with 1.
            if (Integer.parseInt(reports.getStatus()) == 1)
                showReports(reports.getData());
            else
                AppUtils.showInfoMessage(this, "Failed - Unable to get list at the moment");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String status = statusSpinner.getText().toString().trim();
        loadReports(consumerNumberInput.getText().toString().trim(), status);
    }
}
