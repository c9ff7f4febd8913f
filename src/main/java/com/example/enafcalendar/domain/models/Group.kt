/*
 * Holds a group with its type and invite code; only description may be omitted.
 */
package com.example.enafcalendar.domain.models

data class Group(
    val id: Int,
    val name: String,
    val description: String? = null,
    val groupType: String,
    val inviteCode: String
)
