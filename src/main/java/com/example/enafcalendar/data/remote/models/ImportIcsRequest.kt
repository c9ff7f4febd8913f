/*
 * Gson request body that sends raw ICS text plus a dry_run flag defaulting to false.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class ImportIcsRequest(
    @SerializedName("ics")
    val ics: String,
    
    @SerializedName("dry_run")
    val dryRun: Boolean = false,
)
