/*
 * Gson model of a reply holding a conflict id and its status.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Gson does not enforce Kotlin null-safety, so a missing status still arrives as null.
 */
data class ConflictResponse(
    @SerializedName("id")
    val id: Int,
    @SerializedName("status")
    val status: String
)
