// Stand-in for the CAS mediation context service: hands adapters and agents the app's context.
// The host (or a test) creates it with the context to use.
package com.cleversolutions.ads.mediation;

import android.content.Context;

public class ContextService {

    private final Context context;

    public ContextService(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
