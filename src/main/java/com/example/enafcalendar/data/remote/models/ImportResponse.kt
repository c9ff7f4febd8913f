/*
 * Gson model of an ICS import reply, with calendar id, dry-run flag, calendar name, stats and
 * result.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor and keys absent from the
 * JSON keep 0, false or null.
 */
data class ImportResponse(
    @SerializedName("calendar_id")
    val calendarId: Int = 0,
    
    @SerializedName("dry_run")
    val dryRun: Boolean = false,
    
    @SerializedName("calendar_name")
    val calendarName: String? = null,
    
    @SerializedName("stats")
    val stats: ImportStats? = null,
    
    @SerializedName("result")
    val result: ImportResult? = null,
)
