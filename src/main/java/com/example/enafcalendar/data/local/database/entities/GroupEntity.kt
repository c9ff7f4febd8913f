/*
 * Room entity for the "user_groups" table, keyed by the group id, where only description may be
 * null.
 */
package com.example.enafcalendar.data.local.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user_groups")
data class GroupEntity(
    @PrimaryKey val id: Int,
    val name: String,
    val description: String? = null,
    val groupType: String,
    val inviteCode: String,
    val createdAt: String,
    val updatedAt: String
)
