package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** रोज़ आइटम। */
data class GametaskDaily(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String = "",
    @SerializedName("emoji") val emoji: String? = null,
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("schedule") val schedule: String? = null,
    @SerializedName("done") val done: Boolean = false,
    @SerializedName("skipped") val skipped: Boolean = false,
    @SerializedName("pending_review") val pendingReview: Boolean = false,
    @SerializedName("streak") val streak: Int = 0,
    @SerializedName("due_on") val dueOn: String? = null,
    @SerializedName("app_url") val appUrl: String? = null,
)
