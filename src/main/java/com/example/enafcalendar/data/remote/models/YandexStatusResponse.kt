package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** Обёртка ответа со статусом Яндекса и списком календарей. */
data class YandexStatusResponse(
    @SerializedName("yandex") val yandex: YandexStatus? = null,
    @SerializedName("calendars") val calendars: List<RemoteCalendar> = emptyList(),
)
