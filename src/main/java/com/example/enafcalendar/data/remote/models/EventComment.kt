package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** Комментарий к событию. */
data class EventComment(
    @SerializedName("id") val id: Int,
    @SerializedName("body") val body: String,
    @SerializedName("user_id") val userId: Int? = null,
    @SerializedName("author_name") val authorName: String? = null,
    @SerializedName("created_at") val createdAt: String? = null
)
