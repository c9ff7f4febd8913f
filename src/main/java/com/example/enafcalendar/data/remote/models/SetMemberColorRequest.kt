/*
 * Request body with an optional color string, which defaults to null.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class SetMemberColorRequest(
    @SerializedName("color")
    val color: String? = null
)
