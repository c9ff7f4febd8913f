package com.example.enafcalendar.data.local.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.enafcalendar.data.local.database.entities.EventEntity
import kotlinx.coroutines.flow.Flow

/**
 * Время в таблице — локальные строки "yyyy-MM-ddTHH:mm:ss", поэтому границы сравниваются как
 * строки. Экземпляры повторяющегося события делят один id и различаются instanceKey.
 */
@Dao
interface EventDao {

    @Query("SELECT * FROM events ORDER BY startTime")
    fun getAllEvents(): Flow<List<EventEntity>>

    /** Любой экземпляр события с этим id. */
    @Query("SELECT * FROM events WHERE id = :id LIMIT 1")
    suspend fun getEventById(id: Int): EventEntity?

    @Query("SELECT * FROM events WHERE calendarId = :calendarId ORDER BY startTime")
    fun getEventsByCalendar(calendarId: Int): Flow<List<EventEntity>>

    /** События, пересекающие [from, to]; без endTime событие — точка в startTime. */
    @Query(
        "SELECT * FROM events WHERE startTime <= :to AND COALESCE(endTime, startTime) >= :from " +
            "ORDER BY startTime"
    )
    fun getEventsByDateRange(from: String, to: String): Flow<List<EventEntity>>

    /** id неповторяющихся событий, начинающихся в [from, to). */
    @Query("SELECT id FROM events WHERE isRecurring = 0 AND startTime >= :from AND startTime < :to")
    suspend fun getSingleEventIdsStartingBetween(from: String, to: String): List<Int>

    /** Удаляет событие со всеми его экземплярами. */
    @Query("DELETE FROM events WHERE id = :id")
    suspend fun deleteEventById(id: Int)

    /** Удаляет экземпляры повторяющегося события в [from, to), кроме ключей keepKeys. */
    @Query(
        "DELETE FROM events WHERE id = :baseId AND isRecurring = 1 AND startTime >= :from " +
            "AND startTime < :to AND instanceKey NOT IN (:keepKeys)"
    )
    suspend fun deleteStaleInstances(baseId: Int, from: String, to: String, keepKeys: List<String>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEvents(events: List<EventEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEvent(event: EventEntity)

    @Query("DELETE FROM events")
    suspend fun deleteAllEvents()
}
