/*
 * Gson-mapped user record from a login reply that accepts both camelCase and snake_case keys for
 * the Telegram id and names, then builds a display name from whichever variant arrived.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class LoginUserData(
    @SerializedName("id") val id: Int,
    @SerializedName("telegramId") val telegramId: Long? = null,
    @SerializedName("telegram_id") val telegramIdSnake: Long? = null,
    @SerializedName("firstName") val firstName: String? = null,
    @SerializedName("first_name") val firstNameSnake: String? = null,
    @SerializedName("lastName") val lastName: String? = null,
    @SerializedName("last_name") val lastNameSnake: String? = null,
    @SerializedName("username") val username: String? = null
) {
    val displayName: String
        get() {
            val first = firstName ?: firstNameSnake ?: ""
            val last = lastName ?: lastNameSnake ?: ""
            val full = "$first $last".trim()
            // camelCase wins over snake_case; e.g. only first_name "Ann" gives "Ann " trimmed to
            // "Ann", while no names fall back to username, then "User".
            return if (full.isEmpty()) username ?: "User" else full
        }
}
