/*
 * One session entry: numeric id, optional device name and platform, and required last-access and
 * creation times kept as unparsed strings.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class SessionData(
    @SerializedName("id")
    val id: Int,
    @SerializedName("device_name")
    val deviceName: String? = null,
    @SerializedName("platform")
    val platform: String? = null,
    @SerializedName("last_accessed_at")
    val lastAccessedAt: String,
    @SerializedName("created_at")
    val createdAt: String
)
