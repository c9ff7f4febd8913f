/*
 * Declares the Room database with the events, calendars and user_groups tables and exposes one DAO
 * per table; Room generates the implementation.
 */
package com.example.enafcalendar.data.local.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.example.enafcalendar.data.local.database.dao.CalendarDao
import com.example.enafcalendar.data.local.database.dao.EventDao
import com.example.enafcalendar.data.local.database.dao.GroupDao
import com.example.enafcalendar.data.local.database.entities.CalendarEntity
import com.example.enafcalendar.data.local.database.entities.EventEntity
import com.example.enafcalendar.data.local.database.entities.GroupEntity

@Database(
    entities = [EventEntity::class, CalendarEntity::class, GroupEntity::class],
    version = 1,
    exportSchema = false
)
/**
 * Any entity change needs a higher version, and DatabaseModule's destructive fallback then drops
 * and recreates the tables instead of migrating them.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun eventDao(): EventDao
    abstract fun calendarDao(): CalendarDao
    abstract fun groupDao(): GroupDao
}
