/*
 * Holds one conflict record together with the two events it involves, as one list row.
 */
package com.example.enafcalendar.ui.conflicts

import com.example.enafcalendar.data.remote.models.ConflictData
import com.example.enafcalendar.data.remote.models.ConflictEvent

data class ConflictWithEvents(
    val conflict: ConflictData,
    val event1: ConflictEvent,
    val event2: ConflictEvent
)
