/*
 * Pairs a string resource id with an optional HTTP status, resolved into display text.
 */
package com.example.enafcalendar.ui.polls

import android.content.Context
import com.example.enafcalendar.R

/**
 * Localized user-facing message, resolved from a string resource.
 */
data class PollMessage(
    val textRes: Int,
    val httpCode: Int? = null,
) {
    fun text(context: Context): String {
        val base = context.getString(textRes)
        // Only the feed HTTP error shows the status, as "text (404)"; other resources ignore
        // httpCode.
        return if (httpCode != null && textRes == R.string.feed_error_http) {
            "$base ($httpCode)"
        } else {
            base
        }
    }
}
