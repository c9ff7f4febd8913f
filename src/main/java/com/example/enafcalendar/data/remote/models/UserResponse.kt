package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** Ответ GET /api/mobile/me: профиль и серверные настройки пользователя. */
data class UserResponse(
    @SerializedName("user") val user: UserData? = null,
    @SerializedName("settings") val settings: UserSettings? = null
)
