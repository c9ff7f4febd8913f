/*
 * Checks connectivity and turns a thrown error into a localized message. HTTP errors use the
 * server's error body, I/O failures get the network string, and anything else gets the generic
 * one. Each call is logged with the given tag first.
 */
package com.example.enafcalendar.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import com.example.enafcalendar.R
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object NetworkUtils {

    fun isOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val network = cm.activeNetwork ?: return false
        val capabilities = cm.getNetworkCapabilities(network) ?: return false
        // VALIDATED means the system confirmed the network reaches the internet, so a captive
        // portal counts as offline.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    fun isNetworkException(e: Throwable): Boolean =
        e is UnknownHostException ||
            e is SocketTimeoutException ||
            e is IOException

    fun userMessage(e: Throwable, tag: String = "NetworkUtils"): String =
        userMessage(e, App.getInstance(), tag)

    fun userMessage(e: Throwable, context: Context, tag: String = "NetworkUtils"): String {
        Log.w(tag, "userMessage: ${e::class.java.simpleName}: ${e.message}", e)
        return when {
            e is HttpException -> {
                // string() consumes the error body, so it can be read only once.
                val body = e.response()?.errorBody()?.string()
                serverErrorText(body, e.code(), context)
            }
            isNetworkException(e) -> context.getString(R.string.feed_error_network)
            else -> context.getString(R.string.error_app_generic)
        }
    }

    fun serverErrorText(body: String?, code: Int, context: Context = App.getInstance()): String =
        body?.let {
            // Takes the JSON error field, else message. A null body, a body that is not JSON or a
            // blank result falls back to error_server_code with the HTTP code, e.g. 503.
            runCatching {
                val json = JSONObject(it)
                json.optString("error").ifBlank { json.optString("message") }
            }.getOrNull()?.takeIf { it.isNotBlank() }
        } ?: context.getString(R.string.error_server_code, code)
}
