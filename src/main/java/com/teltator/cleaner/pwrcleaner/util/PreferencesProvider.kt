/*
 * Wraps one private SharedPreferences file along with in-memory state that callers read and write
 * on the same provider instance. Most persisted flags are timestamps: a save stores the current
 * time, and the matching check stays true for ten minutes, then lapses without any further write.
 * The three power modes exclude one another, and the garbage size is generated lazily and reset by
 * cleaning. Other values are plain strings, ints and booleans, each returning a fixed default when
 * unset.
 */
package com.teltator.cleaner.pwrcleaner.util

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.teltator.cleaner.pwrcleaner.entity.BatteryInfoModel
import com.teltator.cleaner.pwrcleaner.entity.ContentType
import com.teltator.cleaner.pwrcleaner.entity.MyIp
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class PreferencesProvider(private val context: Context) {

    companion object {
        private const val FB_KEY = "fb_key"
        private const val CLEANED = "cleaned"
        private const val BOOSTED = "boostered"
        private const val COOLED = "cooled"
        private const val LOCALE = "locale"
        private const val PRICE_TEXTS = "price_texts"
        private const val GARBAGE_SIZE = "garbage_size"
        private const val ADMOB_PERCENT = "admob_percent"
        private const val SUBSCRIBE_ID = "subscribe_id"
        private const val HAS_SUBSCRIPTION = "has_subscription"
        private const val LAST_MODE = "lastChoosenMode"
        private const val ULTRA_MODE = "ultra_mode"
        private const val EXTREME_MODE = "extreme_mode"
        private const val NORMAL_MODE = "normal_mode"
        private const val MY_IP = "MY_IP"
    }

    /**
     * These observable fields and the plain vars below live only in memory, unlike the
     * preference-backed values, so they start over whenever a new provider is created.
     */
    val progressState = MutableLiveData<Boolean>()
    val batteryStatus = MutableLiveData<Int>()
    var batteryInfo : BatteryInfoModel? = null
    private val preferences: SharedPreferences = context.getSharedPreferences("waseem", Context.MODE_PRIVATE)
    /**
     * Stays at 24.0 until a reading is assigned.
     */
    var cpuTemp: Float = 24.0f
    var currentBatteryLevel: Int = 0
    var appStarted: Boolean = false

    var appVisible: Boolean = false

    var selectedPage: ContentType? = null

    // Reading the type consumes it: the stored value is cleared after each read
    var type: ContentType? = null
    get() {
        val value = field
        field = null
        return value
    }

    /**
     * Gives direct access to the backing file for keys or listeners not wrapped by this class.
     */
    fun getInstance(): SharedPreferences {
        return preferences
    }

    fun getFbKey(): String? {
        // Returns an empty string, not null, when no key has been saved.
        return preferences.getString(FB_KEY, "")
    }

    fun saveFbKey(fbKey: String) {
        preferences.edit().putString(FB_KEY, fbKey).apply()
    }


    fun isBoosted(): Boolean {
        val savedAt = preferences.getLong(BOOSTED, 0L)
        // True only within ten minutes of the saved time. For example, if saved at 12:00:00, it is
        // true at 12:09:59 and false from 12:10:00, because the comparison is strict. The default
        // of 0 makes it false when nothing was ever saved.
        return savedAt + TimeUnit.MINUTES.toMillis(10) > System.currentTimeMillis()
    }

    fun saveIsBoosted(isBoosted: Boolean = true) {
        // Passing false stores 0, which ends the boosted state at once.
        val savedAt = if (isBoosted) System.currentTimeMillis() else 0L
        preferences.edit().putLong(BOOSTED, savedAt).apply()
    }

    fun isCooled(): Boolean {
        val savedAt = preferences.getLong(COOLED, 0L)
        return savedAt + TimeUnit.MINUTES.toMillis(10) > System.currentTimeMillis()
    }

    fun saveIsCooled() {
        preferences.edit().putLong(COOLED, System.currentTimeMillis()).apply()
    }

    fun isCleared(): Boolean {
        val savedAt = preferences.getLong(CLEANED, 0L)
        return savedAt + TimeUnit.MINUTES.toMillis(10) > System.currentTimeMillis()
    }

    fun saveIsCleaned() {
        // Zeroing the size makes the next getGarbageSize call generate a fresh random amount.
        preferences.edit().putInt(GARBAGE_SIZE, 0).apply()
        preferences.edit().putLong(CLEANED, System.currentTimeMillis()).apply()
    }

    fun getLocale(): String? {
        // Falls back to the device's current language when no locale has been saved.
        return preferences.getString(LOCALE, context.resources.configuration.locale.language)
    }

    fun saveNewLocale(localeCode: String) {
        preferences.edit().putString(LOCALE, localeCode).apply()
    }

    fun hasUltraMode(): Boolean {
        return preferences.getLong(ULTRA_MODE, 0L) + TimeUnit.MINUTES.toMillis(10) > System.currentTimeMillis()
    }

    fun saveUltraMode() {
        // Each mode save stamps its own key and removes the other two, so at most one mode key is
        // present at a time.
        preferences.edit().putLong(ULTRA_MODE, System.currentTimeMillis()).apply()
        preferences.edit().remove(NORMAL_MODE).apply()
        preferences.edit().remove(EXTREME_MODE).apply()
    }

    fun hasExtremeMode(): Boolean {
        return preferences.getLong(EXTREME_MODE, 0L) + TimeUnit.MINUTES.toMillis(10) > System.currentTimeMillis()
    }

    fun saveExtremeMode() {
        preferences.edit().putLong(EXTREME_MODE, System.currentTimeMillis()).apply()
        preferences.edit().remove(ULTRA_MODE).apply()
        preferences.edit().remove(NORMAL_MODE).apply()
    }

    fun saveNormalMode() {
        preferences.edit().putLong(NORMAL_MODE, System.currentTimeMillis()).apply()
        preferences.edit().remove(EXTREME_MODE).apply()
        preferences.edit().remove(ULTRA_MODE).apply()
    }

    fun hasNormalMode(): Boolean {
        return preferences.getLong(NORMAL_MODE, 0L) + TimeUnit.MINUTES.toMillis(10) > System.currentTimeMillis()
    }

    fun getPriceTexts(): Pair<String, String>? {
        // Values are stored as first&&second. The split must give exactly two parts, so an unset
        // value or a text that itself contains && returns null.
        val str = preferences.getString(PRICE_TEXTS, "")
        val parts = str?.split("&&")
        return if (parts != null && parts.size == 2) Pair(parts[0], parts[1]) else null
    }

    fun savePriceText(pair: Pair<String, String>) {
        preferences.edit().putString(PRICE_TEXTS, pair.first + "&&" + pair.second).apply()
    }

    fun getGarbageSize(): Int {
        // Zero means unset or just cleaned. In that case a new value from 500 to 1499 is stored
        // (the upper bound is exclusive) and then read back.
        if (preferences.getInt(GARBAGE_SIZE, 0) == 0) {
            preferences.edit().putInt(GARBAGE_SIZE, Random.nextInt(500, 1500)).apply()
        }
        return preferences.getInt(GARBAGE_SIZE, 0)
    }

    fun saveAdmobPercent(percent: Int) {
        preferences.edit().putInt(ADMOB_PERCENT, percent).apply()
    }

    fun getAdmobPercent(): Int {
        // Defaults to 100 when never saved.
        return preferences.getInt(ADMOB_PERCENT, 100)
    }

    fun saveSubscribeId(subscribeId: String?) {
        preferences.edit().putString(SUBSCRIBE_ID, subscribeId).apply()
    }

    fun getSubscribeId(): String? {
        // Null when never saved. Saving null removes the entry.
        return preferences.getString(SUBSCRIBE_ID, null)
    }

    fun saveHasSubscription(has: Boolean) {
        preferences.edit().putBoolean(HAS_SUBSCRIPTION, has).apply()
    }

    fun getHasSubscription(): Boolean {
        return preferences.getBoolean(HAS_SUBSCRIPTION, false)
    }

    fun saveLastMode(mode: String) {
        preferences.edit().putString(LAST_MODE, mode).apply()
    }

    fun getLastMode(): String? {
        // Defaults to "NORMAL" when nothing has been saved.
        return preferences.getString(LAST_MODE, "NORMAL")
    }

    fun setMyIp(myIp: MyIp) {
        // Only the model's ip field is persisted.
        preferences.edit()
            .apply {
                putString(MY_IP, myIp.ip)
            }.apply()
    }

    fun getMyIp(): String? {
        return preferences.getString(MY_IP, null)
    }
}
