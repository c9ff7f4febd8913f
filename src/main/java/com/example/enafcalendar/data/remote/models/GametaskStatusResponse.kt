/*
 * Gson envelope whose gametask key carries the link status object.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class GametaskStatusResponse(
    @SerializedName("gametask") val gametask: GametaskStatus? = null,
)
