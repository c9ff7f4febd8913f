/*
 * Room access to the calendars table: a Flow ordered by id that emits again whenever the table
 * changes, a bulk upsert, a default lookup, a single-row update and a full wipe.
 */
package com.example.enafcalendar.data.local.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.enafcalendar.data.local.database.entities.CalendarEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CalendarDao {

    @Query("SELECT * FROM calendars ORDER BY id")
    fun getAllCalendars(): Flow<List<CalendarEntity>>

    /**
     * REPLACE overwrites a row whose id already exists instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCalendars(calendars: List<CalendarEntity>)

    /**
     * Returns null when no row is flagged as default; with several flagged rows, which one is
     * returned is not fixed.
     */
    @Query("SELECT * FROM calendars WHERE isDefault = 1 LIMIT 1")
    suspend fun getDefaultCalendar(): CalendarEntity?

    @Update
    suspend fun updateCalendar(calendar: CalendarEntity)

    @Query("DELETE FROM calendars")
    suspend fun deleteAllCalendars()
}
