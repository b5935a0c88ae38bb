// Stand-in for the CAS mediation SDK's MediationAdapter: the base of one ad network's adapter (the
// Facebook one here). No mediation manager drives it: the host (or a test) sets the context
// service, settings and demo mode, then calls prepareSettings, initMain and the init* factories.
// The adapter's onInitialized(success, error) report is kept as state.
package com.cleversolutions.ads.mediation;

import android.util.Log;

import com.cleversolutions.ads.AdsSettings;

public abstract class MediationAdapter {

    private final String network;
    private final AdsSettings settings = new AdsSettings();
    private ContextService contextService = new ContextService(null);
    private boolean demoAdMode;
    private boolean initialized;
    private String initError;

    protected MediationAdapter(String network) {
        this.network = network;
    }

    public abstract String getRequiredVersion();

    /** The network SDK's version; throws when that SDK is missing. */
    public abstract String getVersionAndVerify();

    public abstract MediationBannerAgent initBanner(MediationInfo info);

    public abstract MediationAgent initInterstitial(MediationInfo info);

    public abstract MediationAgent initRewarded(MediationInfo info);

    public abstract void prepareSettings(MediationInfo info);

    /** Starts the network SDK; it must end in onInitialized(success, error). */
    public abstract void initMain();

    public ContextService getContextService() {
        return contextService;
    }

    public void setContextService(ContextService contextService) {
        this.contextService = contextService;
    }

    public AdsSettings getSettings() {
        return settings;
    }

    public boolean isDemoAdMode() {
        return demoAdMode;
    }

    public void setDemoAdMode(boolean demoAdMode) {
        this.demoAdMode = demoAdMode;
    }

    /** The network's initialization result. */
    public void onInitialized(boolean success, String error) {
        initialized = success;
        initError = success ? null : error;
        Log.d("CAS", network + " initialized: " + success + (success ? "" : ", error: " + error));
    }

    /** True after a successful onInitialized report. */
    public boolean isInitialized() {
        return initialized;
    }

    /** The error of a failed onInitialized report, otherwise null. */
    public String getInitError() {
        return initError;
    }
}
