package com.teltator.cleaner.pwrcleaner.network

import android.content.Context
import com.teltator.cleaner.pwrcleaner.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds each service once, on first use. The base addresses are string resources and must end
 * with "/".
 */
class RetrofitHolder(private val context: Context) {

    private val apiService = lazy { create<ApiService>(R.string.news_base_url) }
    private val ipService = lazy { create<IpService>(R.string.ip_base_url) }

    fun getApiService(): ApiService = apiService.value

    fun getIpService(): IpService = ipService.value

    private inline fun <reified T> create(baseUrlRes: Int): T {
        return Retrofit.Builder()
            .baseUrl(context.getString(baseUrlRes))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(T::class.java)
    }
}
