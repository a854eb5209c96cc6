/*
 * Checks in the background whether the app's stored domain is still valid. onHandleIntent reads
 * the pending domain from preferences and sends it for validation, unless the mobile number is
 * already submitted and nothing is pending. The answer comes back through onResponse or onError.
 * An error or a failed validation clears the submitted flag and the stored domain name. A failed
 * validation also posts a notification that opens AskDomainNameActivity.
 */
package com.v2s.v2s_dynamic.activities;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.v2s.v2s_dynamic.models.DomainInformation;
import com.v2s.v2s_dynamic.rental.R;
import com.v2s.v2s_dynamic.retrofit.ApiCallback;
import com.v2s.v2s_dynamic.retrofit.RequestType;
import com.v2s.v2s_dynamic.retrofit.RetrofitCallback;
import com.v2s.v2s_dynamic.retrofit.RetrofitRequest;
import com.v2s.v2s_dynamic.utils.AppPreferences;

import java.util.HashMap;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ValidateDomainService extends IntentService  implements ApiCallback {

    public ValidateDomainService() {
        // The name only labels the worker thread that IntentService creates.
        super("com.v2s.v2s_dynamic.activities.ValidateDomainService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        AppPreferences appPreferences = AppPreferences.getInstance(getApplicationContext());
        String domainTobeValidated = appPreferences.getString("DOMAIN_TO_BE_VALIDATED");
        //Skip validation only when the mobile number was already submitted and no domain is pending
        if(!appPreferences.getBoolean("isMobileSubmitted") || (domainTobeValidated != null && !domainTobeValidated.equalsIgnoreCase(""))){
            HashMap<String,String> hash = new HashMap<>();
            // The value may be null or empty here when only the unsubmitted flag triggered the
            // request.
            hash.put("domain",domainTobeValidated);
            RetrofitRequest.validateDomain(hash, new RetrofitCallback<>(this,this,false,null,"", RequestType.VALIDATE_DOMAIN));
        }
    }

    private Notification buildNotification(String messagekey) {
        Notification n = null;
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle("B2B Recharge");
        builder.setContentText(messagekey);
        builder.setSmallIcon(R.drawable.app_icon);

        // Below Jelly Bean no notification is built, and showNotification then returns without
        // posting anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            n = builder.build();

        }else{
            n = null;
        }

        return n;
    }

    // Show notification for a message
    private void showNotification(Notification notif) {

        if(notif == null){
            return;
        }
        NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(getApplicationContext(), AskDomainNameActivity.class);
        // Reuses an existing AskDomainNameActivity at the top of the stack instead of stacking a
        // new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notif.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        notif.iconLevel = R.drawable.app_icon;
        // Auto-cancel removes the notification once it is tapped.
        notif.flags |= Notification.FLAG_AUTO_CANCEL;
        // A fixed ID means each new notification replaces the previous one.
        final int NOTIFY_ID = 0; // ID of notification
        nm.notify(NOTIFY_ID, notif);

    }
    @Override
    public void onError(RetrofitError error, RequestType requestType) {
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        // An error clears the same state as a failed validation but posts no notification.
        appPreferences.putBoolean("isMobileSubmitted",false);
        appPreferences.putString("APP_DOMAIN_NAME","");

    }

    @Override
    public void onResponse(Object responseObject, Response response, RequestType requestType) {

        DomainInformation domainInformation = (DomainInformation)responseObject;
        // Valid means status 1 and a non-blank validated domain; status 1 with "  " still counts
        // as expired.
        if(domainInformation.getStatus() == 1 && !domainInformation.getValidatedDomain().trim().equals("")){
            return;
        }

        AppPreferences appPreferences = AppPreferences.getInstance(this);
        appPreferences.putBoolean("isMobileSubmitted",false);
        appPreferences.putString("APP_DOMAIN_NAME","");
        showNotification(buildNotification("It seems your domain has been expired. Kindly get it activated to continue your service. "));
    }
}
