/*
 * Sits between the server API and the Room event cache. List reads come from EventDao as Flows.
 * syncEvents fills the cache from the server, converting each EventResponse through toEntity from
 * UTC to local time, then prunes rows the server no longer returns and refreshes widgets and the
 * reminder plan. Create, update and delete go to the server first and mirror the result locally,
 * with local fallbacks when the call throws. Per-event details come from a single feed lookup
 * cached for 30 seconds behind a Mutex. RSVP, update and delete reset that cache.
 */
package com.example.enafcalendar.data.repository

import android.content.Context
import android.util.Log
import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.database.dao.EventDao
import com.example.enafcalendar.data.local.database.entities.EventEntity
import com.example.enafcalendar.data.remote.api.ApiService
import com.example.enafcalendar.data.remote.models.AiEventProposal
import com.example.enafcalendar.data.remote.models.AiParseEventRequest
import com.example.enafcalendar.data.remote.models.ConflictData
import com.example.enafcalendar.data.remote.models.CreateEventRequest
import com.example.enafcalendar.data.remote.models.EventAttachment
import com.example.enafcalendar.data.remote.models.EventComment
import com.example.enafcalendar.data.remote.models.EventNotificationSettings
import com.example.enafcalendar.data.remote.models.EventParticipant
import com.example.enafcalendar.data.remote.models.EventReminder
import com.example.enafcalendar.data.remote.models.EventResponse
import com.example.enafcalendar.data.remote.models.GametaskQuestsResponse
import com.example.enafcalendar.data.remote.models.RecurrenceRule
import com.example.enafcalendar.data.remote.models.RsvpRequest
import com.example.enafcalendar.data.remote.models.UpdateEventRequest
import com.example.enafcalendar.notifications.ReminderScheduler
import com.example.enafcalendar.notifications.ServerReminderPlan
import com.example.enafcalendar.ui.widget.TodayWidgetProvider
import com.example.enafcalendar.ui.widget.WeekWidgetProvider
import com.example.enafcalendar.utils.App
import com.example.enafcalendar.utils.DateTimeFmt
import com.example.enafcalendar.utils.NetworkUtils
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/**
 * The stored timezone defaults to Europe/Moscow, but conversion receives the raw timezone, so a
 * null timezone converts with userTimezone instead. For a zone at UTC+3, a start of 09:00:00Z is
 * stored as 12:00:00.
 */
fun EventResponse.toEntity(): EventEntity {
    // Время с сервера переводится в локальное для таймзоны события;
    // если перевести не удалось, startTime остаётся как есть.
    val tz = timezone ?: "Europe/Moscow"
    // utcToLocal returns null only for a null or blank input and otherwise returns either the
    // converted time or the original string. The elvis therefore only restores a blank start. The
    // end has no fallback, so a missing endTime stays null.
    val startLocalNaive = EventRepository.utcToLocal(startTime, timezone) ?: startTime
    val endLocalNaive = EventRepository.utcToLocal(endTime, timezone)
    return EventEntity(
        id = this.id,
        title = this.title,
        description = this.description,
        startTime = startLocalNaive,
        endTime = endLocalNaive,
        allDay = this.allDay,
        dayPart = this.dayPart,
        calendarId = this.calendarId,
        location = this.location,
        color = this.getCalendarColor(),
        customColor = this.customColor?.takeIf { it.isNotBlank() },
        memberColor = this.getParticipantColor(),
        eventType = this.eventType,
        visibility = this.visibility,
        reminderMinutes = this.reminderMinutes,
        recurrenceRule = this.recurrenceRule,
        isRecurring = this.isRecurring,
        isBusy = this.isBusy,
        timezone = tz,
        timeType = this.timeType,
        createdAt = this.createdAt,
        updatedAt = this.updatedAt
    )
}

/**
 * context is optional. Without it, widget refreshes, reminder-plan refreshes and offline reminders
 * are skipped, and strings resolve through App.getInstance() instead.
 */
class EventRepository(
    private val apiService: ApiService,
    private val eventDao: EventDao,
    private val context: Context? = null
) {
    // Резолвит строку через явный [context], а без него — через App-контекст
    // (для кода без UI-контекста).
    private fun str(resId: Int, vararg args: Any): String =
        (context ?: App.getInstance()).getString(resId, *args)
    // Поток локальных событий из Room cache (реактивный)
    fun getAllEvents(): Flow<List<EventEntity>> = eventDao.getAllEvents()

    suspend fun getEventById(id: Int): EventEntity? = eventDao.getEventById(id)

    /** Поиск событий на сервере (по всей серверной базе), не только по локально синхронизированным.
     *  Возвращает null при ошибке сети/сервера. */
    suspend fun searchEventsRemote(query: String): List<EventEntity>? {
        // Results pass through toEntity, so their times are local, but nothing is stored. A
        // successful response with no body gives an empty list, which tells it apart from the null
        // returned on failure.
        return try {
            val response = apiService.searchEvents(query)
            if (response.isSuccessful) {
                (response.body()?.events ?: emptyList()).map { it.toEntity() }
            } else {
                Log.w("EventRepo", "searchEventsRemote: HTTP ${response.code()}")
                null
            }
        } catch (e: Exception) {
            Log.w("EventRepo", "searchEventsRemote failed", e)
            null
        }
    }

    /**
     * Preview another user's events. Read-only — never written to the local Room cache,
     * just returned to the caller.
     */
    suspend fun previewEventsAsViewer(asUserId: Int, from: String? = null, to: String? = null): Result<List<EventResponse>> {
        // The events are returned as raw EventResponse objects with server timestamps, not
        // converted by toEntity. A non-2xx response becomes a failure with the localized
        // error_server_code message. A thrown exception is wrapped unchanged.
        return try {
            val response = apiService.getEventsPreview(asUserId, from, to)
            if (response.isSuccessful) {
                Result.success(response.body()?.events ?: emptyList())
            } else {
                Result.failure(Exception(str(R.string.error_server_code, response.code())))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Мьютекс делает чтение/запись feedEventCache атомарными при конкурентных загрузках.
    private val feedFetchMutex = Mutex()

    // Последнее найденное в ленте событие кэшируется по eventId с коротким TTL, чтобы
    // запросы напоминаний/повторения/категорий/участников не дёргали полную ленту каждый раз.
    @Volatile private var feedEventCache: Pair<Int, EventResponse?>? = null
    /**
     * Wall-clock milliseconds of the lookup that filled feedEventCache, compared against
     * FEED_CACHE_TTL_MS.
     */
    @Volatile private var feedEventCacheAt: Long = 0L
    /**
     * The cache key is the eventId only, not from/to. A second call for the same id within the TTL
     * gets the first result even if its range differs. A miss, where the feed lacks the id, is
     * cached as a null hit. Failures cache nothing. Example: a lookup for id 7 at 0 ms is served
     * from cache at 20 000 ms, but refetched at 30 000 ms because the check is strictly less-than.
     */
    private suspend fun fetchEventFromFeed(eventId: Int, from: String?, to: String?): EventResponse? =
        feedFetchMutex.withLock {
            // now is taken before the network request, so the TTL runs from the start of the
            // lookup, not from when the response arrived.
            val now = System.currentTimeMillis()
            val cached = feedEventCache
            if (cached != null && cached.first == eventId &&
                (now - feedEventCacheAt) < FEED_CACHE_TTL_MS) return@withLock cached.second
            try {
                // Unlike syncEvents, busy events are excluded here, so an event reachable only as
                // busy is never found by this lookup.
                val r = apiService.getEvents(from = from, to = to, includeBusy = false)
                if (r.isSuccessful) {
                    val hit = r.body()?.events?.find { it.id == eventId }
                    feedEventCache = eventId to hit
                    feedEventCacheAt = now
                    hit
                } else null
            } catch (e: Exception) { Log.w("EventRepo", "fetchEventFromFeed failed for id=$eventId", e); null }
        }

    /**
     * Callers use this after writes that change an event on the server, so the next detail lookup
     * refetches the feed. Both fields are volatile, so this reset runs without taking the mutex.
     */
    private fun invalidateFeedEventCache() {
        feedEventCache = null
        feedEventCacheAt = 0L
    }

    // Кастомные напоминания события из серверной ленты (пустой список → null).
    suspend fun getEventReminders(eventId: Int, from: String? = null, to: String? = null): List<EventReminder>? =
        fetchEventFromFeed(eventId, from, to)?.customNotificationSettings?.reminders?.takeIf { it.isNotEmpty() }

    // Правило повторения события из серверной ленты.
    suspend fun getEventRecurrence(eventId: Int, from: String? = null, to: String? = null): RecurrenceRule? =
        fetchEventFromFeed(eventId, from, to)?.recurrence

    // Категории события из серверной ленты (пустой список → null).
    suspend fun getEventCategories(eventId: Int, from: String? = null, to: String? = null): List<String>? =
        fetchEventFromFeed(eventId, from, to)?.categories?.takeIf { it.isNotEmpty() }

    // Участники события из серверной ленты.
    suspend fun getEventParticipants(eventId: Int, from: String? = null, to: String? = null): List<EventParticipant>? =
        fetchEventFromFeed(eventId, from, to)?.participants

    /**
     * Returns the whole cached feed entry for callers that need more fields than the four narrow
     * getters above expose.
     */
    suspend fun getEventFromFeed(eventId: Int, from: String? = null, to: String? = null): EventResponse? =
        fetchEventFromFeed(eventId, from, to)

    /**
     * Отвечаем на RSVP-приглашение в событие. Возвращает обновлённый список участников.
     */
    suspend fun respondToEventRsvp(eventId: Int, status: String): Result<List<EventParticipant>> {
        // The status string is sent as given. A 400 maps to a bad-status message and a 404 to
        // not-a-participant. The Room cache is not touched here; only the feed cache is reset, and
        // only on success.
        return try {
            val response = apiService.respondToEventRsvp(eventId.toString(), RsvpRequest(status))
            if (response.isSuccessful) {
                // Следующая загрузка события перезапросит ленту, а не отдаст закэшированную.
                invalidateFeedEventCache()
                Result.success(response.body()?.participants ?: emptyList())
            } else {
                val msg = when (response.code()) {
                    400 -> str(R.string.rsvp_error_bad_status)
                    404 -> str(R.string.rsvp_error_not_participant)
                    else -> str(R.string.rsvp_error_code, response.code())
                }
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Комментарии события — свежий список с сервера.
    suspend fun getEventComments(eventId: Int): List<EventComment>? {
        // A successful response without a body gives an empty list. Null is reserved for a non-2xx
        // response or an exception.
        return try {
            val r = apiService.getEventComments(eventId.toString())
            if (r.isSuccessful) r.body()?.comments ?: emptyList() else null
        } catch (e: Exception) { Log.w("EventRepo", "getEventComments failed for id=$eventId", e); null }
    }

    // Конфликты, в которых событие участвует как основное или как конфликтующее.
    suspend fun getConflictsForEvent(eventId: Int): List<ConflictData> {
        // Requests every conflict with a null argument and filters on the client. An event matches
        // as either side of a conflict. A failure returns an empty list, the same as having no
        // conflicts.
        return try {
            val r = apiService.getConflicts(null)
            if (!r.isSuccessful) return emptyList()
            (r.body()?.conflicts ?: emptyList()).filter { c ->
                c.event?.id == eventId || c.conflictingEvent?.id == eventId
            }
        } catch (e: Exception) {
            Log.w("EventRepo", "getConflictsForEvent failed for id=$eventId", e)
            emptyList()
        }
    }

    /**
     * A 2xx response without a comment in the body becomes a failure with error_empty_response, so
     * success always carries a comment. A 400 maps to an empty-or-too-long message and a 404 to
     * unavailable.
     */
    suspend fun addEventComment(eventId: Int, body: String): Result<EventComment> {
        return try {
            val r = apiService.addEventComment(eventId.toString(), com.example.enafcalendar.data.remote.models.AddCommentRequest(body))
            if (r.isSuccessful) r.body()?.comment?.let { Result.success(it) }
                ?: Result.failure(Exception(str(R.string.error_empty_response)))
            else {
                val msg = when (r.code()) {
                    400 -> str(R.string.comment_error_empty_or_long)
                    404 -> str(R.string.comment_error_unavailable)
                    else -> str(R.string.comment_error_add_code, r.code())
                }
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) { Result.failure(e) }
    }

    /**
     * A 403 maps to only-own-comments and a 404 to not-found. Any other status carries its code in
     * the message.
     */
    suspend fun deleteEventComment(eventId: Int, commentId: Int): Result<Unit> {
        return try {
            val r = apiService.deleteEventComment(eventId.toString(), commentId.toString())
            if (r.isSuccessful) Result.success(Unit)
            else {
                val msg = when (r.code()) {
                    403 -> str(R.string.comment_error_only_own)
                    404 -> str(R.string.comment_error_not_found)
                    else -> str(R.string.comment_error_delete_code, r.code())
                }
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) { Result.failure(e) }
    }

    // Вложения события — свежий список с сервера.
    suspend fun getEventAttachments(eventId: Int): List<EventAttachment>? {
        // Same contract as getEventComments: an empty list for a missing body, null for a failure.
        return try {
            val r = apiService.getEventAttachments(eventId.toString())
            if (r.isSuccessful) r.body()?.attachments ?: emptyList() else null
        } catch (e: Exception) { Log.w("EventRepo", "getEventAttachments failed for id=$eventId", e); null }
    }

    /**
     * The title may be null and is passed through. A 2xx response without an attachment becomes a
     * failure, a 400 maps to a bad-URL message and a 404 to unavailable.
     */
    suspend fun addEventAttachment(eventId: Int, url: String, title: String?): Result<EventAttachment> {
        return try {
            val r = apiService.addEventAttachment(eventId.toString(), com.example.enafcalendar.data.remote.models.AddAttachmentRequest(url, title))
            if (r.isSuccessful) r.body()?.attachment?.let { Result.success(it) }
                ?: Result.failure(Exception(str(R.string.error_empty_response)))
            else {
                val msg = when (r.code()) {
                    400 -> str(R.string.attachment_error_bad_url)
                    404 -> str(R.string.attachment_error_unavailable)
                    else -> str(R.string.attachment_error_add_code, r.code())
                }
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) { Result.failure(e) }
    }

    /**
     * A 403 maps to only-the-author and a 404 to not-found. Nothing is cached locally for
     * attachments, so there is nothing to remove here.
     */
    suspend fun deleteEventAttachment(eventId: Int, attachmentId: Int): Result<Unit> {
        return try {
            val r = apiService.deleteEventAttachment(eventId.toString(), attachmentId.toString())
            if (r.isSuccessful) Result.success(Unit)
            else {
                val msg = when (r.code()) {
                    403 -> str(R.string.attachment_error_only_author)
                    404 -> str(R.string.attachment_error_not_found)
                    else -> str(R.string.attachment_error_delete_code, r.code())
                }
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) { Result.failure(e) }
    }

    fun getEventsByCalendar(calendarId: Int): Flow<List<EventEntity>> =
        eventDao.getEventsByCalendar(calendarId)

    //  Получаем события диапазона из local cache
    fun getEventsByDateRange(from: String, to: String): Flow<List<EventEntity>> =
        eventDao.getEventsByDateRange(from, to)

    // Перерисовываем виджеты главного экрана. Defensive: ошибка тут не должна ронять
    // синхронизацию или операцию с событием.
    private fun refreshWidgets() {
        // Without a context no widget is redrawn. Exceptions from either provider are logged, so a
        // widget failure never aborts the sync or event operation that called it.
        val ctx = context ?: return
        try {
            // Обновляем и today-виджет, и виджет недели.
            TodayWidgetProvider.refreshAll(ctx)
            WeekWidgetProvider.refreshAll(ctx)
        } catch (e: Exception) {
            Log.w("EventRepo", "Widget refresh failed", e)
        }
    }

    // Убираем из локального кэша события, которых сервер больше не возвращает в загруженном периоде.
    // Окно сужается на сутки с каждой стороны; если после сужения оно пустое — ничего не делаем.
    // Шаг 1: одиночные события, чей id отсутствует в ответе сервера.
    // Шаг 2: для каждого повторяющегося события — экземпляры, чьих instanceKey нет в ответе.
    private suspend fun pruneStaleEvents(from: String?, to: String?, serverEntities: List<EventEntity>) {
        // A null or unparsable from/to ends pruning, so a sync without a range never deletes
        // anything. Example: days D and D+9 give a window from D+1 00:00 to D+8 00:00. Days D and
        // D+2 shrink to D+1..D+1, which is not before itself, so nothing is pruned.
        val f = DateTimeFmt.parseDay(from) ?: return
        val t = DateTimeFmt.parseDay(to) ?: return
        val fShrunk = f.plusDays(1)
        val tShrunk = t.minusDays(1)
        if (!fShrunk.isBefore(tShrunk)) return
        val dbFrom = "${fShrunk.format(DateTimeFmt.DAY)}T00:00:00"
        val dbTo = "${tShrunk.format(DateTimeFmt.DAY)}T00:00:00"

        try {
            val serverIds = serverEntities.map { it.id }.toSet()
            val localIds = eventDao.getSingleEventIdsStartingBetween(dbFrom, dbTo)
            // Ids of zero or below are never pruned, whatever the server returned.
            val stale = localIds.filter { it > 0 && it !in serverIds }
            stale.forEach { eventDao.deleteEventById(it) }
            if (stale.isNotEmpty()) Log.d("EventRepo", "Pruned ${stale.size} stale events in window $dbFrom..$dbTo")

            // Step 2 groups server rows by base id, one row per returned instance. A recurring
            // series missing from the response entirely gets no deleteStaleInstances call, so its
            // local instances stay.
            val recurringByBase = serverEntities
                .filter { it.isRecurring && it.id > 0 }
                .groupBy { it.id }
            recurringByBase.forEach { (baseId, fresh) ->
                eventDao.deleteStaleInstances(baseId, dbFrom, dbTo, fresh.map { it.instanceKey })
            }
        } catch (e: Exception) {
            Log.w("EventRepo", "pruneStaleEvents failed", e)
        }
    }

    /** Обновляем серверный план напоминаний. Без контекста ничего не делаем. */
    suspend fun refreshReminderPlan(force: Boolean = false) {
        val ctx = context ?: return
        ServerReminderPlan.refresh(ctx, apiService, force)
    }

    // Синхронизация событий периода с сервера в локальный кэш, затем чистка устаревших,
    // обновление виджетов и плана напоминаний.
    suspend fun syncEvents(from: String? = null, to: String? = null) {
        // Every failure is logged and swallowed, so callers cannot tell a failed sync from a
        // successful one. The reminder plan is refreshed without force here, unlike after create,
        // update and delete.
        try {
            // Грузим период вместе с busy-событиями.
            val response = apiService.getEvents(from = from, to = to, includeBusy = true)

            if (response.isSuccessful) {
                val serverEvents = response.body()?.events ?: emptyList()
                Log.d("EventRepo", "Synced ${serverEvents.size} events from server")
                val entities = serverEvents.map { response -> response.toEntity() }
                eventDao.insertEvents(entities)
                Log.d("EventRepo", "Inserted ${entities.size} events into local DB")
                // Prune only after a successful sync payload; any early return keeps cache unchanged.
                pruneStaleEvents(from, to, entities)
                refreshWidgets()
                refreshReminderPlan()
            } else {
                val code = response.code()
                val errorBody = response.errorBody()
                Log.e("EventRepo", "Sync failed: $code ${errorBody?.string() ?: "null"}")
            }
        } catch (e: Exception) {
            Log.e("EventRepo", "Sync exception", e)
        }
    }

    // Создание: push на сервер и, при успехе, вставка серверной сущности (с её серверным id).
    // Если сервер ответил без события — вставляем посланную сущность. При сетевой ошибке —
    // офлайн-фоллбэк: сохраняем локально и ставим офлайн-напоминание.
    suspend fun createEvent(
        event: EventEntity,
        participantIds: List<Int>? = null,
        categories: List<String>? = null,
        customNotificationSettings: EventNotificationSettings? = null,
        recurrence: RecurrenceRule? = null,
        allowConflicts: Boolean = false
    ): Result<EventEntity> {
        return try {
            val createRequest = event.toCreateRequest(
                participantIds, categories, customNotificationSettings, recurrence, allowConflicts
            )
            val response = apiService.createEvent(createRequest)

            if (response.isSuccessful) {
                val serverEvent = response.body()?.event
                // A 2xx body with no event, or with an id of zero or below, goes to the else
                // branch. That branch stores the caller's entity with its own id and, unlike this
                // branch, does not refresh widgets.
                if (serverEvent != null && serverEvent.id > 0) {
                    val entity = serverEvent.toEntity()
                    Log.d("EventRepo", "Created event on server: id=${entity.id}, title=${entity.title}")
                    eventDao.insertEvent(entity)
                    refreshWidgets()
                    refreshReminderPlan(true)
                    Result.success(entity)
                } else {
//                    Нет валидного тела ответа
                    Log.w("EventRepo", "Create succeeded but no event in response body")
                    eventDao.insertEvent(event)
                    refreshReminderPlan(true)
                    Result.success(event)
                }
            } else {
                //  Сервер вернул ошибку (400, 401, 403, 422, и т.д.)
                val errorBody = response.errorBody()?.string()
                Log.e("EventRepo", "Create event failed: ${response.code()} $errorBody")

                // HTTP 409 или EVENT_CONFLICT в теле — пересечение по времени;
                // отдаём типизированную ошибку EventConflictException.
                if (response.code() == 409 || errorBody?.contains("EVENT_CONFLICT") == true) {
                    return Result.failure(EventConflictException())
                }

                // Any other non-2xx status becomes a generic rejection carrying the code. Nothing
                // is stored locally in that case.
                Result.failure(Exception(str(R.string.event_error_rejected_code, response.code())))
            }
        } catch (e: Exception) {
            //  Сеть упала, offline и т.д.
            Log.e("EventRepo", "Create event exception", e)
            // Any exception in the try lands here, including one from the local insert or a
            // refresh after a successful server call. The caller's entity is stored with its own
            // id. A database or scheduling error becomes the failure; otherwise the result is
            // success even though the server may not have the event.
            try {
                eventDao.insertEvent(event)
            } catch (dbEx: Exception) {
                return Result.failure(dbEx)
            }
            try {
                // An offline reminder is scheduled only when reminderMinutes is above zero and a
                // context exists.
                event.reminderMinutes?.takeIf { it > 0 }?.let { min ->
                    context?.let { ReminderScheduler.scheduleOfflineReminder(it, event.id, event.title, event.startTime, min) }
                }
            } catch (schedEx: Exception) {
                return Result.failure(schedEx)
            }
            Result.success(event)
        }
    }

    suspend fun updateEvent(
        event: EventEntity,
        participantIds: List<Int>? = null,
        categories: List<String>? = null,
        customNotificationSettings: EventNotificationSettings? = null,
        recurrence: RecurrenceRule? = null,
        allowConflicts: Boolean = false
    ): Result<EventEntity> {
        // Время события локальное — на сервер отправляем в UTC, как и в createEvent.
        return try {
            // customColor is never null in this request: null or blank becomes an empty string,
            // whereas toCreateRequest sends null for blank. allowConflicts is sent only as true or
            // omitted. Empty participant and category lists are sent as null.
            val eventUpdateRequest = UpdateEventRequest(
                title = event.title,
                description = event.description,
                startTime = localToUtc(event.startTime, event.timezone) ?: event.startTime,
                endTime = localToUtc(event.endTime, event.timezone),
                allDay = event.allDay, dayPart = event.dayPart, calendarId = event.calendarId,
                location = event.location, color = event.color,
                customColor = event.customColor?.ifBlank { "" } ?: "",
                eventType = event.eventType, visibility = event.visibility,
                reminderMinutes = event.reminderMinutes, isBusy = event.isBusy,
                timezone = event.timezone, timeType = event.timeType,
                allowConflicts = if (allowConflicts) true else null,
                participantIds = participantIds?.takeIf { it.isNotEmpty() },
                categories = categories?.takeIf { it.isNotEmpty() },
                customNotificationSettings = customNotificationSettings,
                // Пустой набор напоминаний: явно просим сервер очистить кастомные напоминания.
                clearCustomNotifications = if (customNotificationSettings?.reminders?.isEmpty() == true) true else null,
                recurrence = recurrence
            )
            val response = apiService.updateEvent(event.id.toString(), eventUpdateRequest)
            if (response.isSuccessful) {
                // The local row is replaced with the caller's entity, not with a server response.
                // The cache then holds exactly what was sent, with its local times.
                eventDao.deleteEventById(event.id)
                eventDao.insertEvent(event)
                invalidateFeedEventCache() // следующая загрузка из ленты получит свежие данные
                refreshWidgets()
                refreshReminderPlan(true)
                Result.success(event)
            } else {
                val errorBody = response.errorBody()?.string()
                if (response.code() == 409 || errorBody?.contains("EVENT_CONFLICT") == true) {
                    return Result.failure(EventConflictException())
                }
                Log.e("EventRepo", "Update event failed: ${response.code()} $errorBody")
                Result.failure(Exception(str(R.string.event_error_rejected_code, response.code())))
            }
        } catch (e: Exception) {
//            Оффлайн или сеть упала: сохраняем локально
            try {
                eventDao.insertEvent(event)
            } catch (dbEx: Exception) {
                return Result.failure(dbEx)
            }
            Result.success(event)
        }
    }

    /**
     * Always returns success unless the local delete itself throws from the catch. The row is
     * removed on every path. The feed cache and widgets are refreshed only after a 2xx. A forced
     * reminder-plan refresh follows both server answers but not an exception.
     */
    suspend fun deleteEvent(eventId: Int): Result<Unit> {
        return try {
            val response = apiService.deleteEvent(eventId.toString())
            if (response.isSuccessful) {
                eventDao.deleteEventById(eventId)
                invalidateFeedEventCache() // кэш ленты не должен отдавать удалённое событие
                refreshWidgets()
                refreshReminderPlan(true)
                Result.success(Unit)
            } else {
                // Even if server fails, remove locally
                eventDao.deleteEventById(eventId)
                refreshReminderPlan(true)
                Result.success(Unit)
            }
        } catch (e: Exception) {
            eventDao.deleteEventById(eventId)
            Result.success(Unit)
        }
    }

    /**
     * Two fixed events today at 07:00–08:00 and 10:00–11:00, stored as local times without
     * conversion. They use calendars 1 and 3, which loadTestCalendars also creates.
     */
    suspend fun loadTestEvents() {
        val now = DateTimeFmt.nowIsoLocal()
        val today = LocalDate.now()
        val testEvents = listOf(
            EventEntity(
                id = 100,
                title = "Утренняя зарядка",
                description = "Пробежка в парке",
                startTime = makeDateTime(today, 7, 0),
                endTime = makeDateTime(today, 8, 0),
                allDay = false,
                calendarId = 1, location = "Парк",
                color = "#2196F3", eventType = "event", visibility = "public",
                createdAt = now, updatedAt = now
            ),
            EventEntity(
                id = 101,
                title = "Совещание команды",
                description = "Еженедельный статус-митинг",
                startTime = makeDateTime(today, 10, 0),
                endTime = makeDateTime(today, 11, 0),
                allDay = false,
                calendarId = 3, location = "Zoom",
                color = "#4CAF50", eventType = "event", visibility = "public",
                createdAt = now, updatedAt = now
            )
        )
        eventDao.insertEvents(testEvents)
    }

    /**
     * Builds a local wall-clock string for the given day and time, with no zone attached.
     */
    private fun makeDateTime(day: LocalDate, hour: Int, minute: Int): String =
        day.atTime(hour, minute).format(DateTimeFmt.ISO_LOCAL)

    /**
     * The start converts to UTC and keeps the original string if conversion returns null. The end
     * may become null. Blank customColor is sent as null. allowConflicts is always sent as a
     * boolean. Empty participant and category lists are dropped to null.
     */
    private fun EventEntity.toCreateRequest(
        participantIds: List<Int>? = null, categories: List<String>? = null,
        customNotificationSettings: EventNotificationSettings? = null,
        recurrence: RecurrenceRule? = null,
        allowConflicts: Boolean = false
    ): CreateEventRequest =
        CreateEventRequest(
            title = title,
            description = description,
            //  localToUtc() конвертируем local time в UTC для сервера
            startTime = localToUtc(startTime, timezone) ?: startTime,
            endTime = localToUtc(endTime, timezone),
            allDay = allDay, dayPart = dayPart,
            calendarId = calendarId, location = location,
            color = color,
            customColor = customColor?.ifBlank { null },
            eventType = eventType, visibility = visibility,
            reminderMinutes = reminderMinutes, isBusy = isBusy,
            timezone = timezone, timeType = timeType,
            allowConflicts = allowConflicts,
            participantIds = participantIds?.takeIf { it.isNotEmpty() },
            categories = categories?.takeIf { it.isNotEmpty() },
            customNotificationSettings = customNotificationSettings,
            recurrence = recurrence
        )

    // Разбор свободного текста в предложение события на сервере. Если в ответе нет исходного
    // текста — подставляем введённый. Ошибка берётся из поля "error" тела ответа, иначе по коду.
    suspend fun parseEventText(text: String): Result<AiEventProposal> {
        return try {
            // The request carries the companion's userTimezone, not any event timezone, so the
            // server resolves relative times in the user's zone.
            val response = apiService.parseEventText(AiParseEventRequest(text, userTimezone))
            var proposal = response.body()?.effectiveProposal
            if (response.isSuccessful && proposal != null) {
                if (proposal.sourceText.isNullOrBlank()) {
                    proposal = proposal.copy(sourceText = text)
                }
                return Result.success(proposal)
            }
            // org.json's optString returns an empty string for a missing key, so a body without
            // "error" falls through to the status-code mapping.
            var msg: String? = null
            try {
                val raw = response.errorBody()?.string()
                if (raw != null) {
                    val err = JSONObject(raw).optString("error")
                    if (err != null && err.isNotBlank()) msg = err
                }
            } catch (e: Exception) {
                // Тело ошибки не JSON — сообщение берём по коду ответа.
            }
            // A 422 maps to no-event-found, a 502 to parse-failed and a 503 to unavailable. Any
            // other status carries its code. A server-provided error text always wins over these.
            val message = msg ?: when (response.code()) {
                422 -> str(R.string.ai_parse_no_event)
                502 -> str(R.string.ai_parse_failed)
                503 -> str(R.string.ai_parse_unavailable)
                else -> str(R.string.ai_parse_error_code, response.code())
            }
            Result.failure(Exception(message))
        } catch (e: Exception) {
            // Exceptions from the call or the body read are turned into a user-facing message by
            // NetworkUtils.userMessage instead of being passed through.
            Result.failure(Exception(NetworkUtils.userMessage(e, "EventRepo")))
        }
    }

    companion object {
        /** TTL для `feedEventCache` (мс). */
        private const val FEED_CACHE_TTL_MS = 30_000L

        // Часовой пояс пользователя (IANA), используется для конвертации UTC ↔ локальное время.
        var userTimezone: String = "Europe/Moscow"

        // Форма вызова из экранов и SyncWorker; @JvmName — чтобы не совпасть с сеттером свойства.
        @JvmName("updateUserTimezone")
        fun setUserTimezone(timezone: String) { userTimezone = timezone }

        /**
         * Strips fractional seconds ending in Z, then a trailing Z, then a ±hh:mm suffix. That
         * offset is dropped without being applied, so the remaining time is treated as UTC. An
         * unparsable string is returned unchanged. Example: 09:00:00.000Z in a zone at UTC+3
         * becomes 12:00:00.
         */
        fun utcToLocal(utcTimestamp: String?, eventTimezone: String? = null): String? {
            if (utcTimestamp.isNullOrBlank()) return null
            return try {
                var cleaned = utcTimestamp.replace(Regex("\\.[0-9]+Z$"), "")
                cleaned = cleaned.replace(Regex("Z$"), "")
                cleaned = cleaned.replace(Regex("[+-]\\d{2}:\\d{2}$"), "")
                val utc = DateTimeFmt.parseIsoLocal(cleaned) ?: return utcTimestamp
                // An event timezone overrides userTimezone here, as it does in localToUtc.
                val tz = eventTimezone ?: userTimezone
                val local = utc.atZone(ZoneOffset.UTC)
                    .withZoneSameInstant(zoneOrUtc(tz))
                    .toLocalDateTime().format(DateTimeFmt.ISO_LOCAL)
                Log.d("EventRepo", "UTC→Local: $utcTimestamp → $local (tz=$tz)")
                local
            } catch (e: Exception) {
                Log.w("EventRepo", "Failed to convert UTC timestamp: $utcTimestamp", e)
                utcTimestamp
            }
        }

        // Inverse: wall-clock time in the event's timezone (userTimezone when it has none) →
        // UTC instant with a trailing "Z" for the server.
        fun localToUtc(localTimestamp: String?, eventTimezone: String? = null): String? {
            // Example: 12:00:00 in a zone at UTC+3 becomes 09:00:00Z. On a parse or conversion
            // failure the input comes back unchanged and without the Z, so callers get the
            // original string rather than null.
            if (localTimestamp.isNullOrBlank()) return null
            return try {
                val local = DateTimeFmt.parseIsoLocal(localTimestamp) ?: return localTimestamp
                local.atZone(zoneOrUtc(eventTimezone ?: userTimezone))
                    .withZoneSameInstant(ZoneOffset.UTC)
                    .toLocalDateTime().format(DateTimeFmt.ISO_LOCAL) + "Z"
            } catch (e: Exception) { localTimestamp }
        }

        /**
         * An unknown or malformed zone id falls back to UTC, so a bad timezone leaves times
         * unshifted instead of throwing.
         */
        private fun zoneOrUtc(tz: String): ZoneId =
            try { ZoneId.of(tz) } catch (e: Exception) { ZoneOffset.UTC }

    }

    // Задания Gametask за период. Best-effort: null при любой ошибке.
    suspend fun getGametaskQuests(from: String?, to: String?): GametaskQuestsResponse? {
        // A non-2xx response and a 2xx response without a body both give null, the same as an
        // exception.
        return try {
            val r = apiService.getGametaskQuests(from, to)
            if (r.isSuccessful) r.body() else null
        } catch (e: Exception) { Log.w("EventRepo", "getGametaskQuests failed", e); null }
    }

    // Повестка Gametask. Best-effort: null при любой ошибке.
    suspend fun getGametaskAgenda(): com.example.enafcalendar.data.remote.models.GametaskAgendaResponse? {
        // Follows the same null-on-any-failure contract as getGametaskQuests, taking no period.
        return try {
            val r = apiService.getGametaskAgenda()
            if (r.isSuccessful) r.body() else null
        } catch (e: Exception) { Log.w("EventRepo", "getGametaskAgenda failed", e); null }
    }
}
