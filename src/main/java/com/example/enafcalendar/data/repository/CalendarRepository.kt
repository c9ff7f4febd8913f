/*
 * Keeps the local calendar table in step with the server and answers calendar reads. List and
 * default-calendar reads go straight to CalendarDao. syncCalendars pulls the server list, maps
 * each CalendarData through the private toEntity extension and stores the result. The ...Remote
 * getters and exportCalendarIcs query the API directly and write nothing to the database.
 * syncCalendars and updateCalendarRemote log failures and rethrow them, while the remote getters
 * and the export log them and return null. loadTestCalendars writes four fixed sample calendars
 * with ids 1 to 4.
 */
package com.example.enafcalendar.data.repository

import android.util.Log
import com.example.enafcalendar.data.local.database.dao.CalendarDao
import com.example.enafcalendar.data.local.database.entities.CalendarEntity
import com.example.enafcalendar.data.remote.api.ApiService
import com.example.enafcalendar.data.remote.models.CalendarData
import com.example.enafcalendar.data.remote.models.CalendarNotificationSettings
import com.example.enafcalendar.data.remote.models.UpdateCalendarRequest
import com.example.enafcalendar.utils.DateTimeFmt
import kotlinx.coroutines.flow.Flow
import retrofit2.HttpException

class CalendarRepository(
    private val apiService: ApiService,
    private val calendarDao: CalendarDao
) {
    private companion object {
        const val TAG = "CalendarRepo"
    }
    
    /**
     * Returns the DAO flow unchanged, so collectors see every later write made by syncCalendars,
     * loadTestCalendars or updateCalendarLocal.
     */
    fun getCalendars(): Flow<List<CalendarEntity>> {
        return calendarDao.getAllCalendars()
    }

    /** То же, что [getCalendars], в форме свойства; @get:JvmName разводит JVM-имена. */
    @get:JvmName("calendarsFlow")
    val calendars: Flow<List<CalendarEntity>> get() = getCalendars()
    
    /**
     * A non-2xx response is only logged and leaves the local rows as they were. An exception from
     * the network call or from the insert is logged and then rethrown to the caller.
     */
    suspend fun syncCalendars() {
        try {
            val response = apiService.getCalendars()
            if (response.isSuccessful) {
                // A successful response with no body or no list gives an empty list, so
                // insertCalendars receives no rows. This method never deletes, so calendars the
                // server stops returning stay in the local table.
                val calendars = response.body()?.calendars ?: emptyList()
                val entities = calendars.map { it.toEntity() }
                calendarDao.insertCalendars(entities)
            } else {
                Log.w(TAG, "syncCalendars: HTTP ${response.code()}")
            }
        } catch (e: Exception) {
            Log.w(TAG, "syncCalendars failed", e)
            throw e
        }
    }
    
    suspend fun getDefaultCalendar(): CalendarEntity? {
        return calendarDao.getDefaultCalendar()
    }
    
    /**
     * Every sample row shares one createdAt/updatedAt value, read once from
     * DateTimeFmt.nowIsoLocal. Calendar 1 is the only one flagged isDefault and has no group.
     * Calendars 2 to 4 carry groupId 1 to 3 with matching group names.
     */
    suspend fun loadTestCalendars() {
        val now = DateTimeFmt.nowIsoLocal()
        val testCalendars = listOf(
            CalendarEntity(
                id = 1,
                name = "Мой календарь",
                description = "Личный календарь Sovetnik",
                color = "#2196F3",
                isDefault = true,
                groupId = null,
                groupName = null,
                createdAt = now,
                updatedAt = now
            ),
            CalendarEntity(
                id = 2,
                name = "Семейный календарь",
                description = "Общий календарь семьи",
                color = "#FF9800",
                isDefault = false,
                groupId = 1,
                groupName = "Семья",
                createdAt = now,
                updatedAt = now
            ),
            CalendarEntity(
                id = 3,
                name = "Рабочий календарь",
                description = "Календарь рабочих событий",
                color = "#4CAF50",
                isDefault = false,
                groupId = 2,
                groupName = "Работа",
                createdAt = now,
                updatedAt = now
            ),
            CalendarEntity(
                id = 4,
                name = "Встречи с друзьями",
                description = "Планы с друзьями",
                color = "#9C27B0",
                isDefault = false,
                groupId = 3,
                groupName = "Друзья",
                createdAt = now,
                updatedAt = now
            )
        )
        calendarDao.insertCalendars(testCalendars)
    }

    /** Обновляет локальную запись календаря. */
    suspend fun updateCalendarLocal(calendar: CalendarEntity) {
        // Only the local row changes here. Sending the same change to the server is a separate
        // call to updateCalendarRemote.
        calendarDao.updateCalendar(calendar)
    }

    /** Отправляет изменения календаря на сервер; ошибка (и HTTP-статус ошибки) логируется и пробрасывается. */
    suspend fun updateCalendarRemote(
        calendarId: Int,
        name: String?,
        description: String,
        color: String?,
        defaultVisibility: String?,
        notificationSettings: CalendarNotificationSettings? = null
    ) {
        // The id is sent as its decimal string. An empty description is sent as null through
        // takeIf. Name, color and defaultVisibility pass through as given, nulls included, and
        // notificationSettings defaults to null.
        try {
            val response = apiService.updateCalendar(
                calendarId = calendarId.toString(),
                request = UpdateCalendarRequest(
                    name = name,
                    description = description.takeIf { it.isNotEmpty() },
                    color = color,
                    defaultVisibility = defaultVisibility,
                    notificationSettings = notificationSettings
                )
            )
            // Turning a non-2xx response into HttpException sends it through the same catch, so
            // the caller receives it with its status code.
            if (!response.isSuccessful) throw HttpException(response)
        } catch (e: Exception) {
            Log.w(TAG, "updateCalendarRemote failed for $calendarId", e)
            // Rethrown after logging so the caller can show the failure.
            throw e
        }
    }

    /** Читает настройки уведомлений календаря из серверных данных. */
    suspend fun getCalendarNotificationSettingsRemote(
        calendarId: Int
    ): CalendarNotificationSettings? {
        // Fetches the whole calendar list and picks the entry whose id matches. A failed request,
        // a missing body, an unknown id and a calendar without settings all give the same null.
        return try {
            val response = apiService.getCalendars()
            if (response.isSuccessful) {
                response.body()?.calendars?.find { it.id == calendarId }?.notificationSettings
            } else null
        } catch (e: Exception) {
            Log.w(TAG, "getCalendarNotificationSettingsRemote failed for $calendarId", e)
            null
        }
    }

    /** Читает defaultVisibility календаря из серверных данных. */
    suspend fun getCalendarDefaultVisibilityRemote(calendarId: Int): String? {
        // Same lookup as the notification-settings getter, reading defaultVisibility instead. Null
        // again covers every failure as well as a missing value.
        return try {
            val response = apiService.getCalendars()
            if (response.isSuccessful) {
                response.body()?.calendars?.find { it.id == calendarId }?.defaultVisibility
            } else null
        } catch (e: Exception) {
            Log.w(TAG, "getCalendarDefaultVisibilityRemote failed for $calendarId", e)
            null
        }
    }

    /** Читает iCal-экспорт календаря. Returns bytes или null при ошибке. */
    suspend fun exportCalendarIcs(calendarId: Int): ByteArray? {
        // bytes() reads the whole response body into memory. A non-2xx response, a missing body or
        // any exception during the call or the read yields null.
        return try {
            val response = apiService.exportCalendarIcs(calendarId.toString())
            if (response.isSuccessful) response.body()?.bytes() else null
        } catch (e: Exception) {
            Log.w(TAG, "exportCalendarIcs failed for $calendarId", e)
            null
        }
    }

    /**
     * displayColor takes precedence over color whenever the server sends it. With displayColor
     * null, the plain color is stored. Every other field is copied one to one.
     */
    private fun CalendarData.toEntity(): CalendarEntity {
        return CalendarEntity(
            id = this.id,
            name = this.name,
            description = this.description,
            color = this.displayColor ?: this.color,
            isDefault = this.isDefault,
            groupId = this.groupId,
            groupName = this.groupName,
            createdAt = this.createdAt,
            updatedAt = this.updatedAt
        )
    }
}
