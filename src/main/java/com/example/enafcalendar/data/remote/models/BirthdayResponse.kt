package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** Сохранённая дата рождения ("YYYY-MM-DD"), null — не задана. */
data class BirthdayResponse(
    @SerializedName("birthday") val birthday: String? = null
)
