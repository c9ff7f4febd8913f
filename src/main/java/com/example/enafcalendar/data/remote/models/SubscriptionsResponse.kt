/*
 * Response listing calendar subscriptions; the list defaults to empty rather than null.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class SubscriptionsResponse(
    @SerializedName("subscriptions")
    val subscriptions: List<CalendarSubscription> = emptyList(),
)
