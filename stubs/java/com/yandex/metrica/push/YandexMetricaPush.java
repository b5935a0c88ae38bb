// Stand-in for AppMetrica Push SDK's YandexMetricaPush: the push library is not available here,
// so init only records that it was called and logs it.
package com.yandex.metrica.push;

import android.content.Context;
import android.util.Log;

public final class YandexMetricaPush {
    private static volatile boolean initialized;

    private YandexMetricaPush() {
    }

    public static void init(Context context) {
        initialized = true;
        Log.i("YandexMetricaPush", "Push stand-in initialised; no push messages will arrive");
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
