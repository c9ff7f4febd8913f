/*
 * Request body carrying a single boolean under the JSON key enabled.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class SetYandexEnabledRequest(
    @SerializedName("enabled")
    val enabled: Boolean
)
