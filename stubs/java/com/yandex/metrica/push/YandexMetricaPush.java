// Stand-in for AppMetrica Push SDK's YandexMetricaPush: the push library is not available here,
// so init only logs that it was called.
package com.yandex.metrica.push;

import android.content.Context;
import android.util.Log;

public final class YandexMetricaPush {
    private YandexMetricaPush() {
    }

    public static void init(Context context) {
        Log.i("YandexMetricaPush", "Push stand-in initialised; no push messages will arrive");
    }
}
