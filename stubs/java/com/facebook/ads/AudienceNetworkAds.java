// Stand-in for the Audience Network SDK's AudienceNetworkAds initialization: no ad server here;
// buildInitSettings(context).withPlacementIds(...).withInitListener(...).initialize() reports a
// successful InitResult to the listener asynchronously on the main looper. The placement ids of the
// last init are kept in a package-visible static field (tests may read it).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public final class AudienceNetworkAds {

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static final class InitResult {

        private final boolean success;
        private final String message;

        public InitResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }

    static List<String> placementIds;

    private AudienceNetworkAds() {
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static final class InitSettingsBuilder {

        private InitListener initListener;

        private InitSettingsBuilder() {
        }

        /** Recorded; with no server there is nothing to register them with. */
        public InitSettingsBuilder withPlacementIds(List<String> placementIds) {
            AudienceNetworkAds.placementIds = placementIds;
            return this;
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.initListener = listener;
            return this;
        }

        public void initialize() {
            InitListener listener = initListener;
            if (listener == null) return;
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitialized(new InitResult(true, "")));
        }
    }
}
