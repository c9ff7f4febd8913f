package com.example.enafcalendar.data.local.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Календарь в локальном кэше. groupId == null — личный календарь.
 */
@Entity(tableName = "calendars")
data class CalendarEntity(
    @PrimaryKey val id: Int,
    val name: String,
    val description: String? = null,
    val color: String? = null,
    val isDefault: Boolean = false,
    val groupId: Int? = null,
    val groupName: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null
)
