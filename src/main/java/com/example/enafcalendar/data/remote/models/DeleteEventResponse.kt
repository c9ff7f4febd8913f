package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** A key absent from the JSON reads as false. */
data class DeleteEventResponse(
    @SerializedName("deleted") val deleted: Boolean = false
)
