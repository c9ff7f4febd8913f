package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** FCM-токен устройства для push-напоминаний. */
data class PushSubscribeRequest(
    @SerializedName("token") val token: String,
    @SerializedName("platform") val platform: String
)
