/*
 * Home screen built from two overridable hooks: getLayoutId picks the layout, and getEntryIds
 * lists the buttons that onCreate wires to onClick and colours. DistributorDashboardActivity
 * reuses the screen this way. The header shows the member name, balance and news saved in
 * AppPreferences, so it reflects whatever the last login stored. Most entries open a screen
 * directly; the AEPS KYC entry instead requests the KYC status, and onResponse opens
 * AepsKycActivity with the result only on status 1.
 */
package com.v2s.v2s_dynamic.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.v2s.v2s_dynamic.aeps.AepsActivity;
import com.v2s.v2s_dynamic.aeps.AepsKycActivity;
import com.v2s.v2s_dynamic.aeps.AepsReportsActivity;
import com.v2s.v2s_dynamic.aeps.models.KycStatusResponse;
import com.v2s.v2s_dynamic.base.AppUpdateActivity;
import com.v2s.v2s_dynamic.rental.R;
import com.v2s.v2s_dynamic.retrofit.RequestType;
import com.v2s.v2s_dynamic.retrofit.RetrofitCallback;
import com.v2s.v2s_dynamic.retrofit.RetrofitRequest;
import com.v2s.v2s_dynamic.utils.AppPreferences;
import com.v2s.v2s_dynamic.utils.AppUtils;

import java.util.HashMap;

import retrofit.client.Response;

/**
 * The retailer's home: name, balance and news from the login, and one entry per screen of the
 * role. The AEPS KYC entry fetches the KYC status first and hands it on.
 */
public class RetailerDashboard extends AppUpdateActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from getLayoutId, so a subclass's layout is inflated before any
        // findViewById below.
        setContentView(getLayoutId());
        AppPreferences pref = AppPreferences.getInstance(this);
        // The company name saved at domain validation is used when present; the app name is the
        // fallback.
        setToolbarTitle(pref.getString("APP_COMPANY", getString(R.string.app_name)));
        loadLogo();
        ((TextView) findViewById(R.id.tvMemberName)).setText(pref.getString("b2bMemberName"));
        ((TextView) findViewById(R.id.tvMemberBalance)).setText("Balance : Rs " + pref.getString("b2bMemberBalance"));
        ((TextView) findViewById(R.id.tvMemberNews)).setText(pref.getString("b2bMemberNews"));
        int[] entries = getEntryIds();
        // Every id from getEntryIds must exist in the layout; for a missing one, findViewById
        // returns null and setOnClickListener throws.
        for (int id : entries) {
            findViewById(id).setOnClickListener(this);
        }
        setBackgroundColors(entries);
        setTextColors(entries);
        initRemoteConfig();
    }

    protected int getLayoutId() {
        return R.layout.activity_retailer_dashboard;
    }

    protected int[] getEntryIds() {
        return new int[]{R.id.btnPrepaid, R.id.btnPostpaid, R.id.btnBbpsPay, R.id.btnBbpsReports, R.id.btnRechargeHistory,
                R.id.btnLedger, R.id.btnAeps, R.id.btnAepsKyc, R.id.btnAepsReports, R.id.btnHelp};
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPrepaid:
            case R.id.btnPostpaid:
                // Prepaid and postpaid share one screen. The mode goes into a static field of
                // RechargeMobileActivity, so it must be written before startActivity.
                RechargeMobileActivity.isPostpaid = view.getId() == R.id.btnPostpaid;
                startActivity(new Intent(this, RechargeMobileActivity.class));
                break;
            case R.id.btnBbpsPay:
                startActivity(new Intent(this, BBPSActivity.class));
                break;
            case R.id.btnBbpsReports:
                startActivity(new Intent(this, BBPSReportsActivity.class));
                break;
            case R.id.btnRechargeHistory:
                startActivity(new Intent(this, RechargeHistoryActivity.class));
                break;
            case R.id.btnLedger:
                startActivity(new Intent(this, LedgerActivity.class));
                break;
            case R.id.btnAeps:
                startActivity(new Intent(this, AepsActivity.class));
                break;
            case R.id.btnAepsKyc:
                requestKycStatus();
                break;
            case R.id.btnAepsReports:
                startActivity(new Intent(this, AepsReportsActivity.class));
                break;
            case R.id.btnHelp:
                startActivity(new Intent(this, HelpActivity.class));
                break;
        }
    }

    private void requestKycStatus() {
        AppPreferences pref = AppPreferences.getInstance(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("username", pref.getString("Key_UserID"));
        map.put("password", pref.getString("Key_Password"));
        map.put("IsRetry", "");
        String domain = pref.getString("DOMAIN_TO_BE_VALIDATED");
        // The host is the domain the user typed at validation, not the server's validated name.
        // Domains that contain the fixed substring, matched in lowercase, use the alternate
        // endpoint.
        if (domain.toLowerCase().contains("emoneygroup")) {
            RetrofitRequest.aepsKycStatusAlternate(accessToken, domain, map, new RetrofitCallback<>(this, this, true, null, "", RequestType.AEPS_KYC_STATUS));
        } else {
            RetrofitRequest.aepsKycStatus(accessToken, domain, map, new RetrofitCallback<>(this, this, true, null, "", RequestType.AEPS_KYC_STATUS));
        }
    }

    @Override
    public void onResponse(Object response, Response httpResponse, RequestType requestType) {
        super.onResponse(response, httpResponse, requestType);
        // Responses of any other type, such as the distributor's member list, stop here once the
        // parent call is done.
        if (requestType != RequestType.AEPS_KYC_STATUS) return;
        KycStatusResponse status = (KycStatusResponse) response;
        // Only status 1 opens the KYC screen, passing the whole response as the KYC_STATUS_OBJECT
        // extra; anything else, null included, shows a try-later message.
        if (status == null || status.getStatus() != 1) {
            AppUtils.showMessage(this, "Unable to get your KYC status at the moment. Please try again later.");
            return;
        }
        Intent intent = new Intent(this, AepsKycActivity.class);
        intent.putExtra("KYC_STATUS_OBJECT", status);
        startActivity(intent);
    }
}
