/*
 * Request body carrying the single timezone value sent to the server.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class UpdateTimezoneRequest(
    @SerializedName("timezone") val timezone: String
)
