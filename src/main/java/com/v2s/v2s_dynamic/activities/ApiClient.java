/*
 * Keeps four lazily built Retrofit RestAdapter instances in static fields, one per backend. Each
 * one is handed out by a public getter that builds it on first use and returns the cached one
 * afterwards. Every adapter is built the same way: an interceptor stamps a fixed App-Name header
 * on each request, and the adapter gets its own OkHttpClient wrapped in an OkClient. Only the
 * endpoint differs. The class also serves as the application class through MultiDexApplication,
 * but the adapters are static and never touch the application instance.
 */
package com.v2s.v2s_dynamic.activities;

import androidx.multidex.MultiDexApplication;

import com.squareup.okhttp.OkHttpClient;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class ApiClient extends MultiDexApplication {

    /**
     * Each field is null until its matching create method first runs; after that it holds the one
     * adapter its getter returns for the rest of the process.
     */
    private static RestAdapter httpAdapter;
    private static RestAdapter appStartAdapter;
    private static RestAdapter electricityAdapter;
    private static RestAdapter secureAdapter;

    /**
     * The getters only choose between building and reusing. The create methods both assign the
     * field and return it, so the first caller and every later caller get the same object.
     */
    public static RestAdapter getSecureClient() {
        if (secureAdapter == null) {
            return createSecureClient();
        } else {
            return secureAdapter;
        }
    }

    public static RestAdapter getHttpClient() {
        if (httpAdapter == null) {
            return createHttpClient();
        } else {
            return httpAdapter;
        }
    }

    public static RestAdapter getAppStartClient() {
        if (appStartAdapter == null) {
            return createAppStartClient();
        } else {
            return appStartAdapter;
        }
    }

    public static RestAdapter getElectricityClient() {
        if (electricityAdapter == null) {
            return createElectricityClient();
        } else {
            return electricityAdapter;
        }
    }

    private static RestAdapter createSecureClient() {
        // Runs for every request made through this adapter, so every call carries the App-Name
        // header without the caller adding it.
        final RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("App-Name", "Sample_B2B_Recharge");
            }
        };
        secureAdapter = new RestAdapter.Builder()
                .setEndpoint("https:/")
                .setRequestInterceptor(requestInterceptor)
                .setClient(new OkClient(new OkHttpClient()))
                .build();
        return secureAdapter;
    }

    private static RestAdapter createHttpClient() {
        final RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("App-Name", "Sample_B2B_Recharge");
            }
        };
        httpAdapter = new RestAdapter.Builder()
                .setEndpoint("http:/")
                .setRequestInterceptor(requestInterceptor)
                .setClient(new OkClient(new OkHttpClient()))
                .build();
        return httpAdapter;
    }

    private static RestAdapter createAppStartClient() {
        final RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("App-Name", "Sample_B2B_Recharge");
            }
        };
        // The endpoint comes from the v2s.appStartUrl system property when it is set, and from the
        // built-in default otherwise. It is read only once, here, so changing the property after
        // the first getAppStartClient call has no effect.
        appStartAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("v2s.appStartUrl", "https://r1.backend.example/Service/App_Start.asmx"))
                .setRequestInterceptor(requestInterceptor)
                .setClient(new OkClient(new OkHttpClient()))
                .build();
        return appStartAdapter;
    }

    private static RestAdapter createElectricityClient() {
        final RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("App-Name", "Sample_B2B_Recharge");
            }
        };
        // Same one-time property lookup as the app-start adapter, keyed by v2s.electricityUrl.
        electricityAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("v2s.electricityUrl", "https://apps.example/apps-api/Electricity.asmx"))
                .setRequestInterceptor(requestInterceptor)
                .setClient(new OkClient(new OkHttpClient()))
                .build();
        return electricityAdapter;
    }
}
