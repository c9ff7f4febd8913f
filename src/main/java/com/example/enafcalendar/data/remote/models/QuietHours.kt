package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** Тихие часы "HH:mm"–"HH:mm"; пустые start и end выключают их. */
data class QuietHours(
    @SerializedName("start") val start: String,
    @SerializedName("end") val end: String
)
