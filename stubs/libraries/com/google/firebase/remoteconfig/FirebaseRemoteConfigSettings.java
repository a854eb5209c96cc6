// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): the settings bean; the stand-in has no developer mode.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder setDeveloperModeEnabled(boolean enabled) {
            // The flag is ignored, and the built settings carry nothing.
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
