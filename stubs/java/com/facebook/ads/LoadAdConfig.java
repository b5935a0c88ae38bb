// Stand-in for the Audience Network SDK's per-ad load configuration: carries the listener given to
// buildLoadAdConfig().withAdListener(...) into loadAd. One generic class serves all three ad kinds.
package com.facebook.ads;

public final class LoadAdConfig<L> {

    final L listener;

    private LoadAdConfig(L listener) {
        this.listener = listener;
    }

    public static final class Builder<L> {

        private L listener;

        Builder() {
        }

        public Builder<L> withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig<L> build() {
            return new LoadAdConfig<>(listener);
        }
    }
}
