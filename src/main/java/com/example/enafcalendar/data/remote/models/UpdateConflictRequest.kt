/*
 * Gson request body that carries only a conflict's new status string, under the "status" key.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class UpdateConflictRequest(
    @SerializedName("status") val status: String
)
