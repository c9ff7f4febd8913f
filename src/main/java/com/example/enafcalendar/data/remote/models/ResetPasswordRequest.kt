package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** Сброс пароля по коду */
data class ResetPasswordRequest(
    @SerializedName("login_username") val loginUsername: String,
    @SerializedName("code") val code: String,
    @SerializedName("new_password") val newPassword: String
)
