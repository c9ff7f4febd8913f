/*
 * Sends a birthday string; under Gson's default settings a null birthday drops the key.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class UpdateBirthdayRequest(
    @SerializedName("birthday") val birthday: String?
)
