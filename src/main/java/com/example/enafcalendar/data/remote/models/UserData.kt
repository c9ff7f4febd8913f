package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** Профиль пользователя. */
data class UserData(
    @SerializedName("id") val id: Int,
    @SerializedName("username") val username: String? = null,
    @SerializedName("first_name") val firstName: String? = null,
    @SerializedName("last_name") val lastName: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("telegram_id") val telegramId: Long? = null,
    @SerializedName("birthday") val birthday: String? = null
) {
    /** Имя и фамилия, иначе username, иначе "User". */
    fun displayName(): String =
        listOfNotNull(firstName, lastName).joinToString(" ").trim().ifEmpty { username ?: "User" }
}
