package com.example.enafcalendar.ui.calendars.list

import com.example.enafcalendar.data.local.database.entities.EventEntity

/** Строка списка «Ближайшие»: заголовок дня или событие. */
sealed class UpcomingListItem {
    data class Header(val title: String) : UpcomingListItem()
    data class Item(val event: EventEntity) : UpcomingListItem()
}
