// Stand-in for the CAS mediation SDK's MediationInfo: one network's settings (a JSON object),
// whether it runs in demo mode, and the loading mode the adapter sets as its default.
package com.cleversolutions.ads.mediation;

import org.json.JSONObject;

public class MediationInfo {

    private final JSONObject settings;
    private final boolean demo;
    private int loadingModeDefault;

    public MediationInfo(JSONObject settings, boolean demo) {
        this.settings = settings == null ? new JSONObject() : settings;
        this.demo = demo;
    }

    public JSONObject readSettings() {
        return settings;
    }

    public boolean isDemo() {
        return demo;
    }

    public int getLoadingModeDefault() {
        return loadingModeDefault;
    }

    public void setLoadingModeDefault(int loadingModeDefault) {
        this.loadingModeDefault = loadingModeDefault;
    }

    /**
     * The setting under key, or defaultValue when it is absent or empty. In demo mode a non-null
     * demoValue is returned instead.
     */
    public String getString(String key, String defaultValue, String demoValue) {
        if (demo && demoValue != null) return demoValue;
        String value = settings.optString(key, "");
        return value.isEmpty() ? defaultValue : value;
    }
}
