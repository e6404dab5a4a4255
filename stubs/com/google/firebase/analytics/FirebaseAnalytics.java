// Stand-in for Firebase Analytics, which is served only in AndroidX builds that need a Firebase
// configuration. Analytics is not rebuilt: the instance records nothing.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
