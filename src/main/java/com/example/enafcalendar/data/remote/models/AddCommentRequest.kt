/*
 * Request body that sends one required text under the JSON key body.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class AddCommentRequest(
    @SerializedName("body") val body: String
)
