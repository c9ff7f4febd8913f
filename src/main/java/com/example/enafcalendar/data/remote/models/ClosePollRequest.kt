/*
 * Gson body with an optional slot number and an optional flag; Gson omits null fields by default,
 * so unset values are left out of the JSON.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class ClosePollRequest(
    @SerializedName("chosen_slot")
    val chosenSlot: Int? = null,
    @SerializedName("create_event")
    val createEvent: Boolean? = null
)
