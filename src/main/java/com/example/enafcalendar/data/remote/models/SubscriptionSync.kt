/*
 * Outcome of syncing one subscription: an optional import result, an optional error message, and a
 * not-modified flag that defaults to false.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class SubscriptionSync(
    @SerializedName("subscription_id")
    val subscriptionId: Int = 0,
    @SerializedName("not_modified")
    val notModified: Boolean = false,
    @SerializedName("result")
    val result: ImportResult? = null,
    @SerializedName("error")
    val error: String? = null,
)
