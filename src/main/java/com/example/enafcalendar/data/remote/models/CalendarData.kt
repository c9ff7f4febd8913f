package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Календарь с сервера. display_color — цвет с учётом личной настройки; если его нет, берётся color.
 */
data class CalendarData(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("display_color") val displayColor: String? = null,
    @SerializedName("is_default") val isDefault: Boolean = false,
    @SerializedName("is_personal") val isPersonal: Boolean = false,
    @SerializedName("group_id") val groupId: Int? = null,
    @SerializedName("group_name") val groupName: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("notification_settings") val notificationSettings: CalendarNotificationSettings? = null,
    @SerializedName("default_visibility") val defaultVisibility: String? = null
)
