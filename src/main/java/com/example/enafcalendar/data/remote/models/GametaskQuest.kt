package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Квест Gametask. deadline — UTC ISO; reward бывает строкой или числом.
 */
data class GametaskQuest(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String = "",
    @SerializedName("club") val club: String? = null,
    @SerializedName("deadline") val deadline: String? = null,
    @SerializedName("reward") val reward: Any? = null,
    @SerializedName("days_left") val daysLeft: Int? = null,
    @SerializedName("overdue") val overdue: Boolean = false,
    @SerializedName("app_url") val appUrl: String? = null,
)
