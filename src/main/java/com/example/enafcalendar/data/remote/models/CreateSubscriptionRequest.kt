package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

// ── Subscriptions ─────────────────────────────────────────────────────────

data class CreateSubscriptionRequest(
    @SerializedName("url")
    val url: String,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("interval_minutes")
    val intervalMinutes: Int? = null
)
