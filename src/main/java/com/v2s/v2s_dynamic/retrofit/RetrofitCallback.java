/*
 * Adapts Retrofit's Callback to ApiCallback. The constructor may show a progress dialog at once,
 * and success or failure dismisses it before forwarding the result with the stored RequestType.
 */
package com.v2s.v2s_dynamic.retrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Shows an optional progress dialog while a request runs, then hands the outcome to the ApiCallback. */
public class RetrofitCallback<T> implements Callback<T> {

    private final ApiCallback apiCallback;
    private final RequestType requestType;
    private ProgressDialog progressDialog;

    public RetrofitCallback(Context context, ApiCallback apiCallback, boolean showProgress,
                            ProgressDialog progressDialog, String message, RequestType requestType) {
        this.apiCallback = apiCallback;
        this.requestType = requestType;
        // With showProgress true the dialog is shown during construction, so the callback must be
        // built on the UI thread with a context that can host a dialog; a null or empty message
        // falls back to the default text, and setCancelable(false) keeps the user from closing the
        // dialog while the request runs.
        if (showProgress) {
            this.progressDialog = new ProgressDialog(context);
            this.progressDialog.setMessage(TextUtils.isEmpty(message) ? "Please wait..." : message);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

    @Override
    public void success(T t, Response response) {
        dismissProgress();
        apiCallback.onResponse(t, response, requestType);
    }

    @Override
    public void failure(RetrofitError error) {
        dismissProgress();
        apiCallback.onError(error, requestType);
    }

    private void dismissProgress() {
        // progressDialog stays null when no progress was asked for, and the isShowing check skips
        // a dialog that is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
