/*
 * Gson-mapped news item whose fields each read the JSON key of the same name. Every parameter has
 * a default, so a no-argument constructor exists. A key missing from the JSON keeps its
 * empty-string or zero default, but an explicit JSON null still gives null, so callers must handle
 * null.
 */
package com.teltator.cleaner.pwrcleaner.entity

import com.google.gson.annotations.SerializedName

data class NewsEntity(
    @SerializedName("author")
    val author: String? = "",
    @SerializedName("clickUrl")
    val clickUrl: String? = "",
    @SerializedName("cpc")
    val cpc: Int? = 0,
    @SerializedName("description")
    val description: String? = "",
    @SerializedName("iconUrl")
    val iconUrl: String? = "",
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("imageUrl")
    val imageUrl: String? = "",
    @SerializedName("originalUrl")
    val originalUrl: String? = "",
    @SerializedName("title")
    val title: String? = "",
    @SerializedName("verificationImageUrl")
    val verificationImageUrl: String? = ""
)
