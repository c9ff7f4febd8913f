/*
 * Gson-mapped participant of an event with status, ownership, role and color fields, plus a
 * display name built from whichever name fields hold text.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class EventParticipant(
    @SerializedName("user_id") val userId: Int,
    @SerializedName("status") val status: String? = null,
    @SerializedName("is_default") val isDefault: Boolean = false,
    @SerializedName("is_owner") val isOwner: Boolean = false,
    @SerializedName("first_name") val firstName: String? = null,
    @SerializedName("last_name") val lastName: String? = null,
    @SerializedName("username") val username: String? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("member_color") val memberColor: String? = null,
) {
    /** Человекочитаемое имя: имя+фамилия, иначе username, иначе "Участник #userId". */
    val displayName: String get() {
        // Blank names are dropped before joining, so first name "Ann" with a blank last name gives
        // "Ann" with no trailing space.
        val name = listOfNotNull(
            firstName?.takeIf { it.isNotBlank() },
            lastName?.takeIf { it.isNotBlank() },
        ).joinToString(" ")
        // If both names are null or blank, falls back to a non-blank username, then to "Участник
        // #" plus userId, so userId 7 gives "Участник #7".
        return name.ifBlank { username?.takeIf { it.isNotBlank() } ?: "Участник #$userId" }
    }
}
