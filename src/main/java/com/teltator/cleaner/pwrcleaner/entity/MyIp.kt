/*
 * Gson-mapped response with a nullable "ip" field from a JSON object.
 */
package com.teltator.cleaner.pwrcleaner.entity

import com.google.gson.annotations.SerializedName

data class MyIp(
    @SerializedName("ip")
    val ip: String?
)
