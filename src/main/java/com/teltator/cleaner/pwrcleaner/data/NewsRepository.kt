/*
 * Requests one promoted news item in the device's language, passing the user's IP from
 * preferences. If none is stored, it falls back to a fixed address. getIp asks a separate Retrofit
 * IP service for that address.
 */
package com.teltator.cleaner.pwrcleaner.data

import com.teltator.cleaner.pwrcleaner.entity.MyIp
import com.teltator.cleaner.pwrcleaner.entity.NewsEntity
import com.teltator.cleaner.pwrcleaner.network.RetrofitHolder
import com.teltator.cleaner.pwrcleaner.util.PreferencesProvider
import java.util.Locale

class NewsRepository(
    private val retrofitHolder: RetrofitHolder,
    private val preferencesProvider: PreferencesProvider
) {

    suspend fun getNews(): List<NewsEntity> {
        return retrofitHolder.getApiService().getNewsInfo(
            type = "promoted",
            layoutType = 3,
            language = Locale.getDefault().language,
            limit = 1,
            userIp = preferencesProvider.getMyIp() ?: "8.8.8.8"
        )
    }
    suspend fun getIp(): MyIp {
        return retrofitHolder.getIpService().getMyIp()
    }
}
