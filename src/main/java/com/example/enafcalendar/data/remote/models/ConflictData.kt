/*
 * Gson model of one conflict record that pairs two ConflictEvent objects and maps them from
 * snake_case JSON keys.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Only id is non-null. Gson fills fields without calling the constructor, so a missing id reads as
 * 0.
 */
data class ConflictData(
    @SerializedName("id")
    val id: Int,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("resolution")
    val resolution: String? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("event")
    val event: ConflictEvent? = null,
    @SerializedName("conflicting_event")
    val conflictingEvent: ConflictEvent? = null
)
