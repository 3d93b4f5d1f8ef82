// Stand-in for the perf SDK's config resolver: answers from the last config passed on to it.
package com.google.firebase.perf.config;

import android.content.Context;
import android.os.Bundle;

public class ConfigResolver {
    public static final String COLLECTION_ENABLED = "firebase_performance_collection_enabled";

    private static final ConfigResolver INSTANCE = new ConfigResolver();

    private Context applicationContext;
    private Bundle config;

    public static ConfigResolver getInstance() {
        return INSTANCE;
    }

    public void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setConfig(Bundle config) {
        this.config = config;
    }

    public boolean isCollectionEnabledConfigValueAvailable() {
        return config != null && config.containsKey(COLLECTION_ENABLED);
    }

    // Monitoring is on unless the config turns collection off.
    public boolean isPerformanceMonitoringEnabled() {
        return config == null || config.getBoolean(COLLECTION_ENABLED, true);
    }
}
