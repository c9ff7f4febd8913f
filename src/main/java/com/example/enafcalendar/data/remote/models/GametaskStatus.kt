package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** Привязка Gametask: linked — токен игрока привязан; baseUrl — адрес API Gametask. */
data class GametaskStatus(
    @SerializedName("linked") val linked: Boolean = false,
    @SerializedName("base_url") val baseUrl: String? = null,
)
