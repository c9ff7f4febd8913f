/*
 * Request body carrying one RSVP status string, which Gson writes under the JSON key status.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class RsvpRequest(
    @SerializedName("status")
    val status: String
) {
    /**
     * Status constants to pass to the constructor; the field is a plain String and is not checked
     * against them.
     */
    companion object {
        const val STATUS_ACCEPTED = "accepted"
        const val STATUS_DECLINED = "declined"
        const val STATUS_PENDING = "pending"
        const val STATUS_MAYBE = "maybe"
    }
}
