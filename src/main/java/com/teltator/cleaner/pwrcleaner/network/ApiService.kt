/*
 * Retrofit interface that fetches a list of news items from the document endpoint. Each argument
 * is sent as a query parameter, and the suspending call returns the parsed list.
 */
package com.teltator.cleaner.pwrcleaner.network

import com.teltator.cleaner.pwrcleaner.entity.NewsEntity

import retrofit2.http.GET
import retrofit2.http.Query

interface ApiService {
    @GET("document/get")
    suspend fun getNewsInfo(
        @Query(value = "type") type: String,
        @Query(value = "layout_type") layoutType: Int,
        @Query(value = "limit") limit: Int,
        @Query(value = "c") language: String,
        @Query(value = "user_ip") userIp: String
    ): List<NewsEntity>
}
