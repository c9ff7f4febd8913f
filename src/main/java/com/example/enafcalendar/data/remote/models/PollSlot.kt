/*
 * One candidate time in a poll: start and end strings, the vote count and the list of voters, all
 * nullable.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class PollSlot(
    @SerializedName("start") val start: String? = null,
    @SerializedName("end") val end: String? = null,
    @SerializedName("votes") val votes: Int? = null,
    @SerializedName("voters") val voters: List<PollVoter>? = null
)
