/*
 * Carries the user id and first name from a day summary; both may be null.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class DaySummaryUser(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("first_name") val firstName: String? = null
)
