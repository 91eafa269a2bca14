/*
 * Stand-in for Firebase analytics, which no registry here serves: it keeps the collection setting
 * and sends nothing.
 */
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private boolean collectionEnabled;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public boolean isAnalyticsCollectionEnabled() {
        return collectionEnabled;
    }
}
