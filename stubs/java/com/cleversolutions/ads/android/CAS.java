// Stand-in for the CAS SDK's entry point: no ad server here. buildManager() gives a builder whose
// initialize returns a MediationManager and reports success to the init listener, asynchronously on
// the main looper. The manager id, ad-type mask and test mode are accepted; nothing here uses them.
package com.cleversolutions.ads.android;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.cleversolutions.ads.MediationManager;

public final class CAS {

    /** Told the initialization result; error is null on success. */
    public interface InitListener {
        void onInitialization(boolean success, String error);
    }

    private CAS() {
    }

    public static ManagerBuilder buildManager() {
        return new ManagerBuilder();
    }

    public static final class ManagerBuilder {

        private InitListener initListener;

        private ManagerBuilder() {
        }

        public ManagerBuilder withManagerId(String managerId) {
            return this;
        }

        public ManagerBuilder withInitListener(InitListener listener) {
            this.initListener = listener;
            return this;
        }

        public ManagerBuilder withEnabledAdTypes(int adTypes) {
            return this;
        }

        public ManagerBuilder withTestAdMode(boolean testAdMode) {
            return this;
        }

        public MediationManager initialize(Application application) {
            MediationManager manager = new MediationManager();
            InitListener listener = initListener;
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onInitialization(true, null));
            }
            return manager;
        }
    }
}
