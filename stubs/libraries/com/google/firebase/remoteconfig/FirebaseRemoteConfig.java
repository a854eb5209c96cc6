// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): fetches string values from the JSON object file named by system property v2s.remoteConfigFile.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private static final Executor EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "remote-config-fetch");
        t.setDaemon(true);
        return t;
    });
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Nothing to set: every fetch reads the file again. */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * The expiration is ignored and every call rereads the file, where Firebase returns cached
     * values younger than it.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.call(EXECUTOR, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Map<String, String> values = new HashMap<>();
                String path = System.getProperty("v2s.remoteConfigFile");
                // With no property or file the fetch still succeeds with no values, so a later
                // activateFetched empties the active set.
                if (path != null && new File(path).isFile()) {
                    try (Reader reader = new FileReader(path)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                            JsonElement v = e.getValue();
                            values.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                        }
                    }
                }
                synchronized (FirebaseRemoteConfig.this) {
                    fetched = values;
                }
                return null;
            }
        });
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        return value != null ? value : "";
    }
}
