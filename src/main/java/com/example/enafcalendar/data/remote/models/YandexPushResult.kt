/*
 * Holds the per-event counts from a push to Yandex Calendar (total, pushed, failed), each zero by
 * default.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class YandexPushResult(
    @SerializedName("total") val total: Int = 0,
    @SerializedName("pushed") val pushed: Int = 0,
    @SerializedName("failed") val failed: Int = 0,
)
