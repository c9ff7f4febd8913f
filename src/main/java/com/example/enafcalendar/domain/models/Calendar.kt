/*
 * Holds calendar display data; description and group fields may be null, and isDefault defaults to
 * false.
 */
package com.example.enafcalendar.domain.models

data class Calendar(
    val id: Int,
    val name: String,
    val description: String? = null,
    val color: String,
    val isDefault: Boolean = false,
    val groupId: Int? = null,
    val groupName: String? = null
)
