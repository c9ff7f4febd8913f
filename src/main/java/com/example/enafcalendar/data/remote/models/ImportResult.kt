/*
 * Gson model of import counts: created, updated, unchanged, duplicates and removed.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Every count defaults to 0, so a key missing from the JSON reads as zero.
 */
data class ImportResult(
    @SerializedName("created")
    val created: Int = 0,
    
    @SerializedName("updated")
    val updated: Int = 0,
    
    @SerializedName("unchanged")
    val unchanged: Int = 0,
    
    @SerializedName("duplicates")
    val duplicates: Int = 0,
    
    @SerializedName("removed")
    val removed: Int = 0,
)
