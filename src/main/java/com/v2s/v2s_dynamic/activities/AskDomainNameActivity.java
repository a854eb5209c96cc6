/*
 * Entry screen that either skips ahead or asks for a domain. When an earlier validation left
 * isMobileSubmitted set and a domain is stored, it starts ValidateDomainService and forwards to
 * login or a dashboard without showing any layout. Otherwise the user types a domain and onClick
 * sends it for validation. onResponse then stores the returned branding, support details and logo
 * in AppPreferences before moving to login. The flag that onResponse writes last is what lets the
 * next launch take the shortcut.
 */
package com.v2s.v2s_dynamic.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.v2s.v2s_dynamic.base.AppUpdateActivity;
import com.v2s.v2s_dynamic.models.DomainInformation;
import com.v2s.v2s_dynamic.rental.R;
import com.v2s.v2s_dynamic.retrofit.RequestType;
import com.v2s.v2s_dynamic.retrofit.RetrofitCallback;
import com.v2s.v2s_dynamic.retrofit.RetrofitRequest;
import com.v2s.v2s_dynamic.utils.AppPreferences;
import com.v2s.v2s_dynamic.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import retrofit.client.Response;

/**
 * Launcher. Asks the business domain, validates it and stores its branding. With a domain already
 * stored it checks the domain in the background and goes on to login, or to the dashboard when
 * logged in.
 */
public class AskDomainNameActivity extends AppUpdateActivity implements View.OnClickListener {

    /**
     * Read by onClick, and read again in onResponse, which stores the typed text as
     * DOMAIN_TO_BE_VALIDATED next to the server's validated name.
     */
    private EditText domainField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreferences pref = AppPreferences.getInstance(this);
        // Both the flag and a non-empty stored domain must hold; if either is missing, the code
        // falls through to the domain form.
        if (pref.getBoolean("isMobileSubmitted") && !AppUtils.isEmpty(pref.getString("APP_DOMAIN_NAME"))) {
            startService(new Intent(this, ValidateDomainService.class));
            Class<?> next = LoginActivity.class;
            // A B2B login picks the dashboard from the stored user type, compared without case;
            // any type other than Retailer, an empty one included, opens the distributor
            // dashboard.
            if (pref.getBoolean("B2BLogIn")) {
                next = "Retailer".equalsIgnoreCase(pref.getString("Key_UserType")) ? RetailerDashboard.class : DistributorDashboardActivity.class;
            }
            startActivity(new Intent(this, next));
            // finish removes this screen from the back stack, and the return stops onCreate before
            // setContentView runs.
            finish();
            return;
        }
        setContentView(R.layout.activity_ask_domain);
        setToolbarTitle(getString(R.string.app_name));
        domainField = findViewById(R.id.etDomain);
        findViewById(R.id.btnSubmitDomain).setOnClickListener(this);
        setBackgroundColors(R.id.btnSubmitDomain);
        setTextColors(R.id.btnSubmitDomain);
    }

    @Override
    public void onClick(View view) {
        String domain = domainField.getText().toString().trim();
        // Compared after trim(), so a field holding only spaces counts as empty and no request is
        // sent.
        if (domain.equals("")) {
            domainField.setError("Please enter your domain name.");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("domain", domain);
        RetrofitRequest.validateDomain(map, new RetrofitCallback<>(this, this, true, null, "", RequestType.VALIDATE_DOMAIN));
    }

    @Override
    public void onResponse(Object response, Response httpResponse, RequestType requestType) {
        DomainInformation info = (DomainInformation) response;
        // Failure means a null body, a status other than 1, or an empty validated domain; the
        // server's message is shown when present, else the fixed text.
        if (info == null || info.getStatus() != 1 || AppUtils.isEmpty(info.getValidatedDomain())) {
            AppUtils.showMessage(this, info != null && !AppUtils.isEmpty(info.getMessage()) ? info.getMessage()
                    : "This domain is not registered with us. Please check the domain name.");
            return;
        }
        AppPreferences pref = AppPreferences.getInstance(this);
        pref.putString("DOMAIN_TO_BE_VALIDATED", domainField.getText().toString().trim());
        pref.putString("APP_DOMAIN_NAME", info.getValidatedDomain().trim());
        pref.putString("APP_COMPANY", info.getCompanyName());
        pref.putString("ACTION_BAR_BG_COLOR_SERVER", info.getActionBarColor());
        pref.putString("BTN_COLOR_SERVER", info.getButtonColor());
        pref.putString("TEXT_COLOR_SERVER", info.getTextColor());
        pref.putString("APP_SUPPORT_NUMBER", info.getSupportNumber());
        pref.putString("SUPPORT_EMAIL", info.getSupportEmail());
        // The logo arrives as Base64 and is written to logo.png in internal storage. IS_LOGO_SAVED
        // records whether the write completed, and IMAGE_PATH is set only on success.
        if (!AppUtils.isEmpty(info.getLogo())) {
            File logo = new File(getFilesDir(), "logo.png");
            try (FileOutputStream out = new FileOutputStream(logo)) {
                out.write(Base64.decode(info.getLogo(), Base64.DEFAULT));
                pref.putString("IMAGE_PATH", logo.getPath());
                pref.putBoolean("IS_LOGO_SAVED", true);
            } catch (IOException e) {
                pref.putBoolean("IS_LOGO_SAVED", false);
            }
        }
        // Written last, after all branding is stored, because this flag is what sends the next
        // launch straight past this screen.
        pref.putBoolean("isMobileSubmitted", true);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
