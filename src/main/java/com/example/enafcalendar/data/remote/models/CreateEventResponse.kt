/*
 * Server reply after creating an event, parsed from JSON by Gson: the event (nullable), whether it
 * recurs, and how many notifications were generated.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class CreateEventResponse(
    @SerializedName("event") val event: EventResponse? = null,
    @SerializedName("is_recurring") val isRecurring: Boolean = false,
    @SerializedName("notifications_generated") val notificationsGenerated: Int = 0
)
