/*
 * Retrofit interface with one suspending GET that parses the "ip" endpoint into MyIp.
 */
package com.teltator.cleaner.pwrcleaner.network

import com.teltator.cleaner.pwrcleaner.entity.MyIp

import retrofit2.http.GET

interface IpService {
    @GET("ip")
    suspend fun getMyIp(): MyIp
}
