/*
 * Request body that carries raw text and an optional timezone, which defaults to null.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class AiParseEventRequest(
    @SerializedName("text") val text: String,
    @SerializedName("timezone") val timezone: String? = null
)
