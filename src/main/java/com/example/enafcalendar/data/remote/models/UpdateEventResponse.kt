/*
 * Gson-mapped reply to an event update, holding an optional message and an optional edit_scope
 * string.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class UpdateEventResponse(
    @SerializedName("message") val message: String? = null,
    @SerializedName("edit_scope") val editScope: String? = null
)
