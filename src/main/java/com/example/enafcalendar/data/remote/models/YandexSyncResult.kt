package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** Результат синхронизации с Яндекс.Календарём. */
data class YandexSyncResult(
    @SerializedName("pushed")
    val pushed: Int = 0,

    @SerializedName("deleted_remote")
    val deletedRemote: Int = 0,

    @SerializedName("created_local")
    val createdLocal: Int = 0,

    @SerializedName("updated_local")
    val updatedLocal: Int = 0,

    @SerializedName("deleted_local")
    val deletedLocal: Int = 0,

    @SerializedName("conflicts")
    val conflicts: Int = 0,

    @SerializedName("safe")
    val safe: Boolean = true,

    @SerializedName("error")
    val error: String? = null,
)
