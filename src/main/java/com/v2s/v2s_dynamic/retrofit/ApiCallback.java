/*
 * RetrofitCallback calls exactly one method per request and passes the caller's RequestType, so
 * one listener can tell its requests apart.
 */
package com.v2s.v2s_dynamic.retrofit;

import retrofit.RetrofitError;
import retrofit.client.Response;

/** Receives the outcome of a request started through RetrofitRequest. */
public interface ApiCallback {

    void onResponse(Object response, Response httpResponse, RequestType requestType);

    void onError(RetrofitError error, RequestType requestType);
}
