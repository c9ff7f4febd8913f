package com.example.enafcalendar.utils

import com.example.enafcalendar.data.local.database.entities.EventEntity

/**
 * Arguments go in the order customColor, memberColor, color, then fallback.
 */
fun EventEntity.resolveColor(fallback: Int): Int =
    EventColorResolver.resolve(customColor, memberColor, color, fallback)
