/*
 * Request body that Gson maps to the JSON keys url and title, with title optional.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class AddAttachmentRequest(
    @SerializedName("url") val url: String,
    @SerializedName("title") val title: String? = null
)
