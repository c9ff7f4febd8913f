package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** Ответ синхронизации с Яндексом. */
data class YandexSyncResponse(@SerializedName("sync") val sync: YandexSyncResult? = null)
