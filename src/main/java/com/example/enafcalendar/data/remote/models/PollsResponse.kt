/*
 * Gson envelope whose items key carries the list of polls.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class PollsResponse(
    @SerializedName("items") val items: List<Poll>? = null
)
