/*
 * Gson request body that sends a token with optional device id, device name and app version;
 * platform is "android" unless the caller overrides it.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class ExchangeTokenRequest(
    @SerializedName("token") val token: String,
    @SerializedName("device_id") val deviceId: String? = null,
    @SerializedName("device_name") val deviceName: String? = null,
    @SerializedName("platform") val platform: String = "android",
    @SerializedName("app_version") val appVersion: String? = null
)
