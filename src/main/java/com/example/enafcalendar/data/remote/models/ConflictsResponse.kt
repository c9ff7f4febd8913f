/*
 * Gson wrapper for a JSON object whose conflicts array holds ConflictData items; a missing array
 * arrives as null.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class ConflictsResponse(
    @SerializedName("conflicts")
    val conflicts: List<ConflictData>
)
