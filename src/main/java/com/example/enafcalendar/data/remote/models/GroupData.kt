package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Группа из списка групп. Поля без значений по умолчанию сервер присылает всегда.
 */
data class GroupData(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("group_type") val groupType: String,
    @SerializedName("invite_code") val inviteCode: String,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("updated_at") val updatedAt: String
)
