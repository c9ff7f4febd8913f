/*
 * Response wrapper holding a subscription and its sync outcome; either one may be absent and then
 * stays null.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class SubscriptionResponse(
    @SerializedName("subscription")
    val subscription: CalendarSubscription? = null,
    @SerializedName("sync")
    val sync: SubscriptionSync? = null,
)
