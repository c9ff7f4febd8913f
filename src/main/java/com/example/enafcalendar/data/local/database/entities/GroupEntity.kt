package com.example.enafcalendar.data.local.database.entities

/**
 * Unlike EventEntity, the timestamps and inviteCode are required, so every group must be built
 * with them.
 */
data class GroupEntity(
    val id: Int,
    val name: String,
    val description: String? = null,
    val groupType: String,
    val inviteCode: String,
    val createdAt: String,
    val updatedAt: String
)
