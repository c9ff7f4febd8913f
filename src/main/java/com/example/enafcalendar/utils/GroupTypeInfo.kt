/*
 * Maps a free-form group type string onto four known keys, then to label and icon resources. Every
 * lookup goes through normalize, so null, blank or unknown input behaves as NORMAL.
 */
package com.example.enafcalendar.utils

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.example.enafcalendar.R

object GroupTypeInfo {

    const val NORMAL = "normal"
    const val FAMILY = "family"
    const val WORK = "work"
    const val FRIENDS = "friends"

    val selectable = listOf(NORMAL, FAMILY, WORK, FRIENDS)

    fun normalize(type: String?): String {
        // Example: " Family " becomes "family", while "club" falls back to NORMAL.
        val key = type?.trim()?.lowercase().orEmpty()
        return if (key in selectable) key else NORMAL
    }

    @StringRes
    fun labelRes(type: String?): Int = when (normalize(type)) {
        FAMILY -> R.string.group_type_family
        WORK -> R.string.group_type_work
        FRIENDS -> R.string.group_type_friends
        else -> 0
    }

    @StringRes
    fun labelResForPicker(type: String?): Int = when (normalize(type)) {
        FAMILY -> R.string.group_type_family
        WORK -> R.string.group_type_work
        FRIENDS -> R.string.group_type_friends
        else -> R.string.group_type_normal
    }

    @DrawableRes
    fun iconRes(type: String?): Int = when (normalize(type)) {
        FAMILY -> R.drawable.ic_group_type_family
        WORK -> R.drawable.ic_group_type_work
        FRIENDS -> R.drawable.ic_group_type_friends
        else -> 0
    }
}
