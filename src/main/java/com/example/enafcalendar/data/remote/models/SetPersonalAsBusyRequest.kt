/*
 * Request body carrying one boolean under the JSON key personal_as_busy.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class SetPersonalAsBusyRequest(
    @SerializedName("personal_as_busy")
    val personalAsBusy: Boolean
)
