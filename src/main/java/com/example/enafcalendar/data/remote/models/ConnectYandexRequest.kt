/*
 * Gson request body that sends login and password under keys of the same name; both are required
 * in Kotlin.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class ConnectYandexRequest(
    @SerializedName("login")
    val login: String,
    @SerializedName("password")
    val password: String
)
