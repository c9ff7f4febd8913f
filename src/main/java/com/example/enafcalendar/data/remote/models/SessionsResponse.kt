/*
 * Gson model that wraps the list of SessionData entries under the JSON key sessions.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class SessionsResponse(
    @SerializedName("sessions")
    val sessions: List<SessionData>
)
