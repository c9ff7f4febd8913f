/*
 * Request body with a required token and an optional base_url defaulting to null.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class BindGametaskRequest(
    @SerializedName("token") val token: String,
    @SerializedName("base_url") val baseUrl: String? = null
)
