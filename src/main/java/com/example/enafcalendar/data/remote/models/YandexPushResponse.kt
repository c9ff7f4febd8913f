package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** Ответ на отправку событий в Яндекс.Календарь. */
data class YandexPushResponse(@SerializedName("push") val push: YandexPushResult? = null)
