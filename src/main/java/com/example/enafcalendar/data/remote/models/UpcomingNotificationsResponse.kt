/*
 * Wraps a list of upcoming notifications with the time the list was generated.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class UpcomingNotificationsResponse(
    @SerializedName("items") val items: List<UpcomingNotification>? = null,
    @SerializedName("generated_at") val generatedAt: String? = null
)
