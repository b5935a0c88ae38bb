// Stand-in for the CAS mediation SDK's MediationAgent: the base of one network's ad unit (the
// Facebook agents here). No mediation manager drives it: the host (or a test) sets the context,
// calls requestAd / showAd / disposeAd, and observes the agent's onAd* reports through an optional
// Listener. The agent keeps its load state: ready after onAdLoaded, until onAdFailedToLoad or
// disposeAd. The *MainThread helpers run their counterparts on the main looper.
package com.cleversolutions.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public abstract class MediationAgent {

    /** Receives each report; event is the reporting method's name, detail its message or null. */
    public interface Listener {
        void onReport(MediationAgent agent, String event, String detail);
    }

    private ContextService contextService = new ContextService(null);
    private Context context;
    private Listener listener;
    private boolean loaded;
    private String lastError;

    // --- what a network agent overrides ---

    public String getVersionInfo() {
        return "";
    }

    /** Starts a load; the base does nothing more, so subclasses may call super after theirs. */
    public void requestAd() {
    }

    public void showAd() {
    }

    public void disposeAd() {
        loaded = false;
    }

    public boolean isAdCached() {
        return loaded;
    }

    public boolean isAdReady() {
        return isAdCached();
    }

    /** The network SDK's own readiness check, run on the main thread; none in the base. */
    public boolean isAdReadyMainThread() {
        return true;
    }

    public void onRequestMainThread() {
    }

    public void onDestroyMainThread(Object target) {
    }

    // --- main-thread helpers ---

    /** Runs onRequestMainThread on the main looper. */
    public final void requestMainThread() {
        new Handler(Looper.getMainLooper()).post(this::onRequestMainThread);
    }

    /** Runs isAdReadyMainThread on the main thread and returns its answer (false on timeout). */
    public final boolean checkAdReadyMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) return isAdReadyMainThread();
        FutureTask<Boolean> task = new FutureTask<>(this::isAdReadyMainThread);
        new Handler(Looper.getMainLooper()).post(task);
        try {
            return task.get(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs onDestroyMainThread(target) on the main looper; a null target is skipped. */
    public final void destroyMainThread(Object target) {
        if (target == null) return;
        new Handler(Looper.getMainLooper()).post(() -> onDestroyMainThread(target));
    }

    // --- context ---

    public ContextService getContextService() {
        return contextService;
    }

    public void setContextService(ContextService contextService) {
        this.contextService = contextService;
    }

    /** The context this agent was given (usually the current activity), or null. */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** The agent's context, else the service's context, if it is an Activity; otherwise throws. */
    public Activity findActivity() {
        if (context instanceof Activity) return (Activity) context;
        Context serviceContext = contextService == null ? null : contextService.getContext();
        if (serviceContext instanceof Activity) return (Activity) serviceContext;
        throw new IllegalStateException("No Activity available for the ad");
    }

    // --- observation ---

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The message of the last failure report, cleared by onAdLoaded. */
    public String getLastError() {
        return lastError;
    }

    // --- reports ---

    public void onAdLoaded() {
        loaded = true;
        lastError = null;
        report("onAdLoaded", null);
    }

    public void onAdFailedToLoad(String message) {
        fail("onAdFailedToLoad", message);
    }

    /** A load failure; delay is the caller's suggested wait in seconds before retrying. */
    public void onAdFailedToLoad(String message, float delay) {
        fail("onAdFailedToLoad", message);
    }

    public void onAdShown() {
        report("onAdShown", null);
    }

    public void onAdClicked() {
        report("onAdClicked", null);
    }

    public void onAdCompleted() {
        report("onAdCompleted", null);
    }

    public void onAdClosed() {
        report("onAdClosed", null);
    }

    public void warning(String message) {
        Log.w("CAS", getClass().getSimpleName() + ": " + message);
        report("warning", message);
    }

    void fail(String event, String message) {
        loaded = false;
        lastError = message;
        report(event, message);
    }

    private void report(String event, String detail) {
        Listener current = listener;
        if (current != null) current.onReport(this, event, detail);
    }
}
