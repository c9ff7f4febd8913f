/*
 * Holds the counts and message lists of an import result, read from JSON by Gson field names;
 * every field defaults to zero or an empty list.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class ImportStats(
    @SerializedName("total") val total: Int = 0,
    @SerializedName("mapped") val mapped: Int = 0,
    @SerializedName("skipped") val skipped: Int = 0,
    @SerializedName("outsideWindow") val outsideWindow: Int = 0,
    @SerializedName("truncated") val truncated: Int = 0,
    @SerializedName("warnings") val warnings: List<String> = emptyList(),
    @SerializedName("skipReasons") val skipReasons: List<String> = emptyList()
)
