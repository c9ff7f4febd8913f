package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** Собственные напоминания события; пустой список — напоминаний нет. */
data class EventNotificationSettings(
    @SerializedName("reminders") val reminders: List<EventReminder>? = null
)
