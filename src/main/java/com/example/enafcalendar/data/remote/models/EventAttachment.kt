package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** Ссылка, прикреплённая к событию. */
data class EventAttachment(
    @SerializedName("id") val id: Int,
    @SerializedName("url") val url: String,
    @SerializedName("title") val title: String? = null
)
