/*
 * One voter listed on a poll slot: user id and name, both nullable.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class PollVoter(
    @SerializedName("user_id") val userId: Int? = null,
    @SerializedName("name") val name: String? = null
)
