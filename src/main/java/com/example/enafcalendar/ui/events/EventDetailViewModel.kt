/*
 * Holds the state of an event form as LiveData, together with its side panels: RSVP, comments,
 * link attachments, a conflict banner and an AI-parsed draft. Repositories fill this state, and
 * saveEvent writes it back. loadCalendars picks a default calendar. loadEvent or loadEventForCopy
 * copies an EventEntity into the form fields and starts separate coroutines that fetch reminders,
 * categories, recurrence, participants, comments, attachments and conflicts. The setters and
 * update methods then change the fields, and saveEvent rebuilds an EventEntity and calls either
 * create or update. Some private state is shared across calls: two reminder flags decide what save
 * sends for reminders, and pendingAiDraft and draftParticipantIds hold AI values until calendars
 * or group members have arrived. Save, delete, RSVP, comment and attachment outcomes are published
 * as one-shot values that the UI resets through the matching clear methods.
 */
package com.example.enafcalendar.ui.events

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.enafcalendar.data.local.database.entities.CalendarEntity
import com.example.enafcalendar.data.local.database.entities.EventEntity
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.data.remote.models.AiEventProposal
import com.example.enafcalendar.data.remote.models.ConflictEvent
import com.example.enafcalendar.data.remote.models.EventAttachment
import com.example.enafcalendar.data.remote.models.EventComment
import com.example.enafcalendar.data.remote.models.EventNotificationSettings
import com.example.enafcalendar.data.remote.models.EventParticipant
import com.example.enafcalendar.data.remote.models.EventReminder
import com.example.enafcalendar.data.remote.models.GroupMemberData
import com.example.enafcalendar.data.remote.models.RecurrenceRule
import com.example.enafcalendar.data.repository.CalendarRepository
import com.example.enafcalendar.data.repository.EventRepository
import com.example.enafcalendar.data.repository.GroupRepository
import com.example.enafcalendar.utils.DateTimeFmt
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Calendar
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Hilt injects the dependencies. Every load and save runs in viewModelScope, so pending requests
 * are cancelled when the ViewModel is cleared, and all LiveData writes happen on the main thread.
 */
@HiltViewModel
class EventDetailViewModel @Inject constructor(
    private val eventRepository: EventRepository,
    private val calendarRepository: CalendarRepository,
    private val groupRepository: GroupRepository,
    private val preferencesManager: PreferencesManager
) : ViewModel() {

    /**
     * saveEvent reads this entity for its id (absent or 0 means create), createdAt, color and
     * memberColor. loadEventForCopy stores a copy with id 0 here, so saving that copy creates a
     * new event.
     */
    private val _event = MutableLiveData<EventEntity?>()
    val event: LiveData<EventEntity?> = _event

    private val _calendars = MutableLiveData<List<CalendarEntity>>(emptyList())
    val calendars: LiveData<List<CalendarEntity>> = _calendars

    /**
     * This stays null until loadEvent sets it or loadCalendars picks a default. loadCalendars
     * fills it only while it is still null, so a calendar already set from a loaded event is kept.
     */
    private val _selectedCalendarId = MutableLiveData<Int?>()
    val selectedCalendarId: LiveData<Int?> = _selectedCalendarId

    /**
     * The four date and time fields are separate epoch-millisecond values. Loading puts the same
     * instant into both the date field and the time field. saveEvent reads only the dates for
     * all_day and day_part, and the times otherwise.
     */
    private val _startDate = MutableLiveData<Long?>()
    val startDate: LiveData<Long?> = _startDate

    private val _startTime = MutableLiveData<Long?>()
    val startTime: LiveData<Long?> = _startTime

    private val _endDate = MutableLiveData<Long?>()
    val endDate: LiveData<Long?> = _endDate

    private val _endTime = MutableLiveData<Long?>()
    val endTime: LiveData<Long?> = _endTime

    /**
     * setTimeType keeps this in step with _timeType, but saveEvent derives its all-day flag from
     * _timeType alone.
     */
    private val _allDay = MutableLiveData(false)
    val allDay: LiveData<Boolean> = _allDay

    // "timed" (по умолчанию) | "all_day" | "day_part".
    private val _timeType = MutableLiveData("timed")
    val timeType: LiveData<String> = _timeType

    // IANA timezone of the event.
    private val _timezone = MutableLiveData("Europe/Moscow")
    val timezone: LiveData<String> = _timezone

    // busy/free флаг события.
    private val _isBusy = MutableLiveData(true)
    val isBusy: LiveData<Boolean> = _isBusy

    // Per-event override of the calendar color (null = follow calendar).
    private val _customColor = MutableLiveData<String?>(null)
    val customColor: LiveData<String?> = _customColor

    // RRULE строкой.
    private val _recurrenceRule = MutableLiveData<String?>(null)
    val recurrenceRule: LiveData<String?> = _recurrenceRule

    // Structured recurrence draft.
    private val _recurrence = MutableLiveData<RecurrenceRule?>(null)
    val recurrence: LiveData<RecurrenceRule?> = _recurrence

    // Часть дня; при сохранении используется только для time_type=day_part.
    private val _dayPart = MutableLiveData<String?>(null)
    val dayPart: LiveData<String?> = _dayPart

    /**
     * A null event type on a loaded event, or a null value at save time, falls back to "event".
     */
    private val _eventType = MutableLiveData<String?>("event")
    val eventType: LiveData<String?> = _eventType

    // "default" | "participants_only"; старые значения приводятся в normalizeVisibility().
    private val _visibility = MutableLiveData("default")
    val visibility: LiveData<String> = _visibility

    /** Событие не найдено (`getEventById` вернул null). */
    private val _eventUnavailable = MutableLiveData(false)
    val eventUnavailable: LiveData<Boolean> = _eventUnavailable

    /**
     * A null value means no pending outcome. LiveData hands its last value to each new observer,
     * so the UI calls clearSaveResult after handling a result to stop it being shown again.
     */
    private val _saveResult = MutableLiveData<Result<EventEntity>?>()
    val saveResult: LiveData<Result<EventEntity>?> = _saveResult

    private val _deleteResult = MutableLiveData<Result<Unit>?>()
    val deleteResult: LiveData<Result<Unit>?> = _deleteResult

    private val _groupMembers = MutableLiveData<List<GroupMemberData>>(emptyList())
    val groupMembers: LiveData<List<GroupMemberData>> = _groupMembers

    /**
     * These are user ids for the participant picker. applyAiDraft, loadGroupMembers and the toggle
     * methods fill it. Loading an event does not fill it: server participants go only to
     * _eventParticipants.
     */
    private val _selectedParticipantIds = MutableLiveData<Set<Int>>(emptySet())
    val selectedParticipantIds: LiveData<Set<Int>> = _selectedParticipantIds

    private val _selectedCategories = MutableLiveData<List<String>>(emptyList())
    val selectedCategories: LiveData<List<String>> = _selectedCategories

    /**
     * loadEventRemindersFromApi fills this only while it is empty, so reminders the user adds
     * before that request returns are not replaced.
     */
    private val _selectedReminders = MutableLiveData<List<EventReminder>>(emptyList())
    val selectedReminders: LiveData<List<EventReminder>> = _selectedReminders

    // ── RSVP ─────────────────────────────────────────────
    private val _eventParticipants = MutableLiveData<List<EventParticipant>>(emptyList())
    val eventParticipants: LiveData<List<EventParticipant>> = _eventParticipants

    /**
     * applyParticipants sets this from the current user's participant entry. It is null when the
     * user has no entry or has not answered.
     */
    private val _myRsvpStatus = MutableLiveData<String?>(null)
    val myRsvpStatus: LiveData<String?> = _myRsvpStatus

    // Является ли текущий пользователь участником события (даже без ответа).
    private val _isParticipant = MutableLiveData(false)
    val isParticipant: LiveData<Boolean> = _isParticipant

    private val _rsvpMessage = MutableLiveData<String?>(null)
    val rsvpMessage: LiveData<String?> = _rsvpMessage

    // ── Комментарии события ─────────────────────────────
    private val _eventComments = MutableLiveData<List<EventComment>>(emptyList())
    val eventComments: LiveData<List<EventComment>> = _eventComments

    private val _commentMessage = MutableLiveData<String?>(null)
    val commentMessage: LiveData<String?> = _commentMessage

    private val _commentSending = MutableLiveData(false)
    val commentSending: LiveData<Boolean> = _commentSending

    // ── Вложения события (ссылки) ───────────────────
    private val _eventAttachments = MutableLiveData<List<EventAttachment>>(emptyList())
    val eventAttachments: LiveData<List<EventAttachment>> = _eventAttachments

    private val _attachmentMessage = MutableLiveData<String?>(null)
    val attachmentMessage: LiveData<String?> = _attachmentMessage

    private val _attachmentSending = MutableLiveData(false)
    val attachmentSending: LiveData<Boolean> = _attachmentSending

    // Баннер конфликта: пересечения времени с другими событиями.
    data class ConflictBanner(val otherTitle: String, val overlapMinutes: Int, val count: Int)

    /**
     * null hides the banner. loadConflictForEvent sets it, and it also resets it to null when
     * there are no conflicts or the request fails.
     */
    private val _conflictBanner = MutableLiveData<ConflictBanner?>(null)
    val conflictBanner: LiveData<ConflictBanner?> = _conflictBanner

    // ── AI-парсер ───────────────────────
    private val _aiParsing = MutableLiveData(false)
    val aiParsing: LiveData<Boolean> = _aiParsing

    /**
     * applyAiDraft publishes the mapped draft here for the UI, and clearAiDraft resets it.
     */
    private val _aiDraft = MutableLiveData<EventDraftState?>(null)
    val aiDraft: LiveData<EventDraftState?> = _aiDraft

    // Ошибка AI-парсера.
    private val _aiError = MutableLiveData<String?>(null)
    val aiError: LiveData<String?> = _aiError

    // Черновик AI, пришедший до загрузки календарей, применяется после loadCalendars().
    private var pendingAiDraft: AiEventProposal? = null
    /**
     * Only loadCalendars sets this, once its first load completes. Nothing resets it, so later AI
     * drafts are applied at once.
     */
    private var calendarsLoaded = false

    /**
     * Only the first emission of the calendars flow is read, so later changes to the calendars are
     * not picked up. The sort keys put calendars with a null groupId first (false sorts before
     * true), then order by group name with null as "", then by calendar name. The default is the
     * saved preferred calendar if it is in the list, otherwise the first calendar after sorting.
     */
    fun loadCalendars() {
        viewModelScope.launch {
            val list = calendarRepository.getCalendars().first()
                // собственные календари выше групповых
                .sortedWith(compareBy({ it.groupId != null }, { it.groupName ?: "" }, { it.name }))
            _calendars.value = list
            // An empty list leaves the selection null, and an existing selection is never replaced
            // here.
            if (list.isNotEmpty() && _selectedCalendarId.value == null) {
                val defaultCalendarId = preferencesManager.getDefaultCalendarId()
                _selectedCalendarId.value = list.find { it.id == defaultCalendarId }?.id
                    ?: list.first().id
            }
            calendarsLoaded = true
            // Черновик AI мог прийти раньше календарей.
            pendingAiDraft?.let {
                pendingAiDraft = null
                applyAiDraft(it)
            }
        }
    }

    /** Применить предложение AI к черновику формы. Если календари ещё не загружены —
     *  откладываем до завершения loadCalendars(). */
    fun submitAiDraft(proposal: AiEventProposal) {
        if (!calendarsLoaded) {
            pendingAiDraft = proposal
        } else {
            applyAiDraft(proposal)
        }
    }

    /**
     * DraftMapper.map receives the proposal and the ids of the loaded calendars. The time type
     * becomes either all_day or timed, never day_part, and the draft's day part is not applied.
     * Start date and time get the same instant, and so do end date and time.
     */
    private fun applyAiDraft(proposal: AiEventProposal) {
        val draft = DraftMapper.map(
            proposal, _calendars.value.orEmpty().map { it.id }
        )
        setTimeType(if (draft.allDay) "all_day" else "timed")
        val startMs = DateTimeFmt.toEpochMillis(draft.startLocal)
        val endMs = DateTimeFmt.toEpochMillis(draft.endLocal)
        _startDate.value = startMs
        _startTime.value = startMs
        _endDate.value = endMs
        _endTime.value = endMs
        _visibility.value = draft.visibility
        // Clearing the RRULE string means only the structured recurrence marks the event as
        // recurring at save time.
        draft.recurrence?.let { _recurrence.value = it; _recurrenceRule.value = null }
        draft.calendarId?.let { _selectedCalendarId.value = it }
        // Participant ids are stored twice: as the visible selection now, and as a pending set
        // that loadGroupMembers intersects with the members of the chosen group.
        if (draft.participantIds.isNotEmpty()) {
            // Запомнить id для применения в loadGroupMembers().
            draftParticipantIds = draft.participantIds
            _selectedParticipantIds.value = draft.participantIds
        }
        _aiDraft.value = draft
    }

    /**
     * The position indexes the sorted _calendars list. A position out of range gives a null
     * selection.
     */
    fun setSelectedCalendarPosition(position: Int) {
        _selectedCalendarId.value = _calendars.value?.getOrNull(position)?.id
    }

    /**
     * A missing event sets eventUnavailable and leaves every other field as it was. _timeType is
     * assigned directly rather than through setTimeType, so _allDay keeps the stored allDay value
     * even if the two disagree.
     */
    fun loadEvent(eventId: Int) {
        viewModelScope.launch {
            val event = eventRepository.getEventById(eventId)
            if (event == null) {
                _eventUnavailable.value = true
                return@launch
            }
            _event.value = event
            // calendar id
            _selectedCalendarId.value = event.calendarId
            // raw booleans
            _allDay.value = event.allDay
            _timeType.value = event.timeType
            _timezone.value = event.timezone ?: "Europe/Moscow"
            _isBusy.value = event.isBusy
            _customColor.value = event.customColor
            _recurrenceRule.value = event.recurrenceRule
            // This keeps the stored reminderMinutes so saveEvent sends it back unchanged.
            reminderMinutesTransport = event.reminderMinutes
            // visibility нормализуем к совместимым значениям.
            _visibility.value = normalizeVisibility(event.visibility)
            _dayPart.value = event.dayPart
            _eventType.value = event.eventType ?: "event"
            // convert ISO strings to timestamps for pickers
            val startDateTime = DateTimeFmt.parseIsoLocal(event.startTime)
            // If the ISO string cannot be parsed, the pickers keep their previous values, which
            // start as null.
            if (startDateTime != null) {
                val startMs = DateTimeFmt.toEpochMillis(startDateTime)
                _startDate.value = startMs
                _startTime.value = startMs
            }
            val endDateTime = DateTimeFmt.parseIsoLocal(event.endTime)
            if (endDateTime != null) {
                val endMs = DateTimeFmt.toEpochMillis(endDateTime)
                _endDate.value = endMs
                _endTime.value = endMs
            }

            // Each of these helpers launches its own coroutine and returns at once, so the
            // requests run concurrently and finish in any order. The event's start time centres
            // the ±1 day window used by the feed-based queries.
            loadEventRemindersFromApi(eventId, event.startTime)
            loadEventCategoriesFromApi(eventId, event.startTime)
            loadEventRecurrenceFromApi(eventId, event.startTime)
            loadParticipantsFromApi(eventId, event.startTime)
            loadComments(eventId)
            loadAttachments(eventId)
            // Для событий с visibility «busy» конфликты не запрашиваем.
            if (normalizeVisibility(event.visibility) != "busy") {
                loadConflictForEvent(eventId)
            }
        }
    }

    /** «Копировать событие»: грузим образец и открываем форму как НОВОЕ событие (id = 0). */
    fun loadEventForCopy(sourceEventId: Int) {
        viewModelScope.launch {
            val source = eventRepository.getEventById(sourceEventId)
            if (source == null) {
                _eventUnavailable.value = true
                return@launch
            }
            _event.value = source.copy(
                id = 0,
                instanceKey = EventEntity.instanceKeyFor(0, source.isRecurring, source.startTime)
            )
            _selectedCalendarId.value = source.calendarId
            _allDay.value = source.allDay
            _timeType.value = source.timeType
            _timezone.value = source.timezone ?: "Europe/Moscow"
            _isBusy.value = source.isBusy
            _customColor.value = source.customColor
            _recurrenceRule.value = source.recurrenceRule
            // The copy does not carry the source's reminderMinutes. Its reminders come only from
            // the list preselected by the API load below.
            reminderMinutesTransport = null
            _visibility.value = normalizeVisibility(source.visibility)
            _dayPart.value = source.dayPart
            _eventType.value = source.eventType ?: "event"
            // Время/дата — тем же путём, что loadEvent: локальная форма → epoch.
            DateTimeFmt.parseIsoLocal(source.startTime)?.let {
                val ms = DateTimeFmt.toEpochMillis(it)
                _startDate.value = ms
                _startTime.value = ms
            }
            DateTimeFmt.parseIsoLocal(source.endTime)?.let {
                val ms = DateTimeFmt.toEpochMillis(it)
                _endDate.value = ms
                _endTime.value = ms
            }
            // Участники, комментарии и вложения не копируются.
            loadEventRemindersFromApi(sourceEventId, source.startTime)
            loadEventCategoriesFromApi(sourceEventId, source.startTime)
            loadEventRecurrenceFromApi(sourceEventId, source.startTime)
        }
    }

    /** Баннер: показывать ли пересечения времени с другими событиями. */
    private fun loadConflictForEvent(eventId: Int) {
        // Each conflict row is a pair of events. The row is kept only if one side has this event's
        // id, and then the other side is taken; masked events are then dropped. The banner shows
        // the first remaining title, its overlap with _event and the total count.
        viewModelScope.launch {
            try {
                val conflicts = eventRepository.getConflictsForEvent(eventId)
                // Для каждого конфликта берём «другую» сторону; маскированные отбрасываем.
                val others = conflicts.mapNotNull { c ->
                    when {
                        c.event?.id == eventId -> c.conflictingEvent
                        c.conflictingEvent?.id == eventId -> c.event
                        else -> null
                    }
                }.filterNot { it.isMasked }
                if (others.isEmpty()) { _conflictBanner.value = null; return@launch }
                val first = others.first()
                _conflictBanner.value = ConflictBanner(
                    otherTitle = first.title ?: "",
                    overlapMinutes = overlapMinutes(_event.value, first),
                    count = others.size
                )
            } catch (_: Exception) {
                _conflictBanner.value = null
            }
        }
    }

    /**
     * The overlap is min of the two ends minus max of the two starts, in whole minutes, with
     * integer division truncating. Example: this event runs 10:00–11:30 and the other 11:00–12:00;
     * the later start is 11:00 and the earlier end is 11:30, giving 30. Ranges that do not meet
     * give a negative value, which becomes 0, and any unparsable time also gives 0.
     */
    private fun overlapMinutes(me: EventEntity?, other: ConflictEvent): Int {
        val a1 = parseIso(me?.startTime) ?: return 0
        val a2 = parseIso(me?.endTime) ?: return 0
        val b1 = parseIso(other.startTime) ?: return 0
        val b2 = parseIso(other.endTime) ?: return 0
        val minutes = (min(a2, b2) - max(a1, b1)) / 60_000
        return if (minutes > 0) minutes.toInt() else 0
    }

    /**
     * A null or unparsable string gives null instead of throwing.
     */
    private fun parseIso(iso: String?): Long? = DateTimeFmt.parseIsoLocal(iso)?.let {
        DateTimeFmt.toEpochMillis(it)
    }

    // ── Комментарии ─────────────────────────────────────

    fun loadComments(eventId: Int) {
        viewModelScope.launch {
            // A null response leaves the current comment list on screen.
            val comments = eventRepository.getEventComments(eventId) ?: return@launch
            _eventComments.value = comments
        }
    }

    /**
     * Text is trimmed, and blank text returns at once with no message or sending flag. On success
     * the list is reloaded in a separate coroutine, so the success message can appear before the
     * refreshed list does.
     */
    fun submitComment(eventId: Int, text: String) {
        val clean = text.trim()
        if (clean.isEmpty()) return
        viewModelScope.launch {
            _commentSending.value = true
            val result = eventRepository.addEventComment(eventId, clean)
            if (result.isSuccess) {
                // Перечитываем ленту с сервера.
                loadComments(eventId)
                _commentMessage.value = "Комментарий добавлен"
            } else {
                _commentMessage.value = result.exceptionOrNull()?.message ?: "Не удалось добавить комментарий"
            }
            _commentSending.value = false
        }
    }

    fun getCurrentUserId(): Int? = preferencesManager.getUserId()

    /**
     * Unlike submitComment, this does not set a sending flag. On success it reloads the full list
     * from the server.
     */
    fun deleteComment(eventId: Int, commentId: Int) {
        viewModelScope.launch {
            val result = eventRepository.deleteEventComment(eventId, commentId)
            if (result.isSuccess) {
                loadComments(eventId)
                _commentMessage.value = "Комментарий удалён"
            } else {
                _commentMessage.value = result.exceptionOrNull()?.message ?: "Не удалось удалить комментарий"
            }
        }
    }

    fun clearCommentMessage() { _commentMessage.value = null }

    // ── Вложения ───────────────────────────────────────

    fun loadAttachments(eventId: Int) {
        viewModelScope.launch {
            // A null response leaves the current attachment list unchanged.
            val attachments = eventRepository.getEventAttachments(eventId) ?: return@launch
            _eventAttachments.value = attachments
        }
    }

    /**
     * The URL is trimmed and must not be blank. A title that is blank after trimming is sent as
     * null.
     */
    fun submitAttachment(eventId: Int, url: String, title: String?) {
        val cleanUrl = url.trim()
        if (cleanUrl.isEmpty()) return
        viewModelScope.launch {
            _attachmentSending.value = true
            val result = eventRepository.addEventAttachment(
                eventId, cleanUrl, title?.trim()?.takeIf { it.isNotEmpty() }
            )
            if (result.isSuccess) {
                loadAttachments(eventId)
                _attachmentMessage.value = "Ссылка добавлена"
            } else {
                _attachmentMessage.value = result.exceptionOrNull()?.message ?: "Не удалось добавить ссылку"
            }
            _attachmentSending.value = false
        }
    }

    /**
     * On success the list is reloaded from the server. On failure the server message is shown, or
     * a fixed fallback text if there is none.
     */
    fun deleteAttachment(eventId: Int, attachmentId: Int) {
        viewModelScope.launch {
            val result = eventRepository.deleteEventAttachment(eventId, attachmentId)
            if (result.isSuccess) {
                loadAttachments(eventId)
                _attachmentMessage.value = "Ссылка удалена"
            } else {
                _attachmentMessage.value = result.exceptionOrNull()?.message ?: "Не удалось удалить ссылку"
            }
        }
    }

    fun clearAttachmentMessage() { _attachmentMessage.value = null }

    // reminderMinutes загруженного события; передаётся дальше при сохранении.
    private var reminderMinutesTransport: Int? = null

    /** True if the server already had reminders for this event. Decides whether an edit
     *  without reminders sends [] (clear them) or null (leave untouched). */
    private var serverHadReminders: Boolean = false

    /** True if loadEventRemindersFromApi() failed for the current event; save then never
     *  sends a blanket [] for reminders it could not read. */
    private var remindersLoadFailed: Boolean = false

    /**
     * The event is fetched from the feed within a ±1 day window. Its custom colour replaces the
     * form value only while the user has not changed it, meaning the form still equals the loaded
     * entity's colour; a blank feed colour becomes null. If the feed has no participants, only the
     * colour is applied. Failures are only logged.
     */
    private fun loadParticipantsFromApi(eventId: Int, startLocal: String?) {
        viewModelScope.launch {
            try {
                val (from, to) = buildDayWindow(startLocal)
                val fromFeed = eventRepository.getEventFromFeed(eventId, from, to) ?: return@launch
                if (_customColor.value == _event.value?.customColor) {
                    _customColor.value = fromFeed.customColor?.takeIf { it.isNotBlank() }
                }
                applyParticipants(fromFeed.participants ?: return@launch)
            } catch (e: Exception) {
                Log.w(TAG, "preselect participants failed", e)
            }
        }
    }

    /** Участники события и статус RSVP текущего пользователя. */
    private fun applyParticipants(participants: List<EventParticipant>) {
        // isParticipant is true whenever the user has an entry, even one with a null status.
        _eventParticipants.value = participants
        val me = preferencesManager.getUserId()
        val my = participants.find { it.userId == me }
        _myRsvpStatus.value = my?.status
        _isParticipant.value = my != null
    }

    // ── RSVP ─────────────────────────────────────────────

    /** Ответить на приглашение; участники обновляются из ответа сервера. */
    fun submitRsvp(eventId: Int, status: String) {
        viewModelScope.launch {
            val result = eventRepository.respondToEventRsvp(eventId, status)
            if (result.isSuccess) {
                applyParticipants(result.getOrNull() ?: emptyList())
                _rsvpMessage.value = "Ответ сохранён"
            } else {
                _rsvpMessage.value = result.exceptionOrNull()?.message ?: "Не удалось сохранить ответ"
            }
        }
    }

    fun clearRsvpMessage() { _rsvpMessage.value = null }

    /** Preselect the saved categories for an existing event if none are selected yet. */
    private fun loadEventCategoriesFromApi(eventId: Int, startLocal: String?) {
        viewModelScope.launch {
            try {
                val (from, to) = buildDayWindow(startLocal)
                val saved = eventRepository.getEventCategories(eventId, from, to)
                if (!saved.isNullOrEmpty() && _selectedCategories.value.isNullOrEmpty()) {
                    _selectedCategories.value = saved
                }
            } catch (e: Exception) {
                Log.w(TAG, "preselect categories failed", e)
            }
        }
    }

    /** Preselect the saved reminders for an existing event. A failed GET leaves the selection
     *  untouched and marks remindersLoadFailed. */
    private fun loadEventRemindersFromApi(eventId: Int, startLocal: String?) {
        viewModelScope.launch {
            try {
                val (from, to) = buildDayWindow(startLocal)
                val saved = eventRepository.getEventReminders(eventId, from = from, to = to)
                if (!saved.isNullOrEmpty() && _selectedReminders.value.isNullOrEmpty()) {
                    _selectedReminders.value = saved
                }
                serverHadReminders = !saved.isNullOrEmpty()
                remindersLoadFailed = false
            } catch (e: Exception) {
                // Could not read the reminders — mark this so save can only ADD, never destroy.
                remindersLoadFailed = true
            }
        }
    }

    /** Preselect the existing structured recurrence if none is set yet. */
    private fun loadEventRecurrenceFromApi(eventId: Int, startLocal: String?) {
        viewModelScope.launch {
            try {
                val (from, to) = buildDayWindow(startLocal)
                val existing = eventRepository.getEventRecurrence(eventId, from = from, to = to)
                // A recurrence the user already set is never replaced by the server value.
                if (existing != null && _recurrence.value == null) {
                    _recurrence.value = existing
                }
            } catch (e: Exception) {
                Log.w(TAG, "preselect recurrence failed", e)
            }
        }
    }

    /** Разобрать свободный текст через бэкенд и получить черновик-предложение. */
    fun parseAiText(text: String) {
        // This guard drops a new request while one is running. On success the proposal goes
        // through submitAiDraft, so it may be buffered until calendars load. The parsing flag is
        // reset after either outcome.
        if (_aiParsing.value == true) return
        _aiParsing.value = true
        viewModelScope.launch {
            val result = eventRepository.parseEventText(text)
            result.onSuccess { submitAiDraft(it) }
            result.exceptionOrNull()?.let { _aiError.value = it.message }
            _aiParsing.value = false
        }
    }

    fun clearAiDraft() { _aiDraft.value = null }
    fun clearAiError() { _aiError.value = null }

    /** Окно ±1 день вокруг начала события (UTC ISO) для запросов preselect. */
    private fun buildDayWindow(startLocal: String?): Pair<String?, String?> {
        val start = DateTimeFmt.parseIsoLocal(startLocal) ?: return null to null
        return DateTimeFmt.localToUtcIso(start.minusDays(1)) to
            DateTimeFmt.localToUtcIso(start.plusDays(1))
    }

    /**
     * The date picker passes a timestamp. Any chosen time of day is moved onto the new date, and
     * then the end is pushed forward if it now falls before the start.
     */
    fun updateStartDate(timestamp: Long) {
        _startDate.value = timestamp
        // keep existing time-of-day
        val t = _startTime.value
        if (t != null) {
            _startTime.value = rebaseTimeOnDate(t, timestamp)
        }
        ensureEndNotBeforeStart()
    }

    private fun ensureEndNotBeforeStart() {
        // The start time is preferred over the start date, and with no start at all nothing
        // changes. Example: start at 14:00 and end at 13:00 gives an end date and time of 15:00.
        // Only start changes call this; end changes never do.
        val startMs = _startTime.value ?: _startDate.value ?: return
        val endMs = _endTime.value ?: _endDate.value
        if (endMs == null || endMs < startMs) {
            // Авто-коррекция: конец = начало + 1 час; дата конца двигается вместе со временем.
            val corrected = startMs + 60 * 60 * 1000
            _endDate.value = corrected
            _endTime.value = corrected
        }
    }

    /**
     * Calendar.getInstance uses the device's default time zone. Example: a time of 09:45:30 on one
     * day, rebased onto a date at 00:00 on another day, gives 09:45:00 on that other day.
     */
    private fun rebaseTimeOnDate(timeTimestamp: Long, dateTimestamp: Long): Long {
        val timeCal = Calendar.getInstance().apply { timeInMillis = timeTimestamp }
        val dateCal = Calendar.getInstance().apply { timeInMillis = dateTimestamp }
        dateCal.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY))
        dateCal.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE))
        dateCal.set(Calendar.SECOND, 0)
        dateCal.set(Calendar.MILLISECOND, 0)
        return dateCal.timeInMillis
    }

    fun updateStartTime(hour: Int, minute: Int) {
        // The base day is the chosen start date, or now if none is set. Seconds are zeroed but
        // milliseconds are kept from the base timestamp.
        val cal = Calendar.getInstance().apply { timeInMillis = _startDate.value ?: System.currentTimeMillis() }
        cal.set(Calendar.HOUR_OF_DAY, hour)
        cal.set(Calendar.MINUTE, minute)
        cal.set(Calendar.SECOND, 0)
        _startTime.value = cal.timeInMillis
        ensureEndNotBeforeStart()
    }

    /**
     * End changes are not checked against the start here. An end before the start is corrected
     * only at save time, to start plus one hour.
     */
    fun updateEndDate(timestamp: Long) {
        _endDate.value = timestamp
        val t = _endTime.value
        if (t != null) {
            _endTime.value = rebaseTimeOnDate(t, timestamp)
        }
    }

    fun updateEndTime(hour: Int, minute: Int) {
        val cal = Calendar.getInstance().apply { timeInMillis = _endDate.value ?: System.currentTimeMillis() }
        cal.set(Calendar.HOUR_OF_DAY, hour)
        cal.set(Calendar.MINUTE, minute)
        cal.set(Calendar.SECOND, 0)
        _endTime.value = cal.timeInMillis
    }

    /**
     * This sets only _allDay. saveEvent decides all-day from _timeType, so this alone does not
     * change how the event is saved.
     */
    fun updateAllDay(isAllDay: Boolean) {
        _allDay.value = isAllDay
    }

    /**
     * Example: "day_part" sets _allDay to true, and "timed" sets it to false.
     */
    fun setTimeType(timeType: String) {
        _timeType.value = timeType
        // allDay = true и для "all_day", и для "day_part".
        _allDay.value = timeType == "all_day" || timeType == "day_part"
    }

    fun setTimezone(tz: String) {
        _timezone.value = tz
    }

    /** Toggle busy/free. */
    fun setIsBusy(busy: Boolean) {
        _isBusy.value = busy
    }

    /** Per-event color override. null/blank = follow the calendar color. */
    fun setCustomColor(color: String?) {
        // Both null and blank input store null.
        _customColor.value = color?.takeIf { it.isNotBlank() }
    }

    fun setRecurrenceRule(rrule: String?) {
        _recurrenceRule.value = rrule
    }

    /** Set/clear the structured recurrence draft. Не-null ⇒ событие повторяющееся. */
    fun setRecurrence(rule: RecurrenceRule?) { _recurrence.value = rule }

    fun setDayPart(dayPart: String?) {
        _dayPart.value = dayPart
    }

    fun setEventType(eventType: String?) {
        _eventType.value = eventType
    }

    fun setVisibility(visibility: String) {
        _visibility.value = visibility
    }

    /**
     * A failed or empty request leaves the member list empty. Pending AI participant ids that are
     * members of this group are added to the current selection. The pending set is cleared only
     * when at least one id matched, so a later call for another group can still apply it.
     */
    fun loadGroupMembers(groupId: Int) {
        viewModelScope.launch {
            _groupMembers.value = try {
                val response = groupRepository.getGroupDetails(groupId.toString())
                response?.members ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }
            // Применить отложенных участников черновика AI, которые есть среди участников группы.
            draftParticipantIds?.let { pending ->
                val available = _groupMembers.value.orEmpty().map { it.userId }.toSet()
                val live = pending.filter { it in available }.toSet()
                if (live.isNotEmpty()) {
                    _selectedParticipantIds.value = _selectedParticipantIds.value.orEmpty() + live
                    draftParticipantIds = null
                }
            }
        }
    }

    /**
     * This replaces the whole selection and does not touch the pending AI participant ids.
     */
    fun setSelectedParticipants(ids: Set<Int>) {
        _selectedParticipantIds.value = ids
    }

    /** Снять одного участника с выбора. */
    fun removeParticipant(id: Int) {
        val current = _selectedParticipantIds.value.orEmpty()
        if (id in current) _selectedParticipantIds.value = current - id
    }

    fun toggleParticipant(id: Int) {
        val current = _selectedParticipantIds.value.orEmpty()
        _selectedParticipantIds.value = if (id in current) current - id else current + id
    }

    /**
     * This does not clear draftParticipantIds, so a later loadGroupMembers can still add the
     * pending AI participants.
     */
    fun clearParticipants() {
        _groupMembers.value = emptyList()
        _selectedParticipantIds.value = emptySet()
    }

    /**
     * Example: [" Work", "work", "", "Home"] becomes ["Work", "Home"].
     */
    fun setCategories(categories: List<String>) {
        // Trim + drop blanks + case-insensitive dedupe, preserving first-seen form.
        val cleaned = categories
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinctBy { it.lowercase() }
        _selectedCategories.value = cleaned
    }

    /**
     * The name is added only if no existing category matches it ignoring case. Blank input does
     * nothing.
     */
    fun addCategory(category: String) {
        val name = category.trim()
        if (name.isEmpty()) return
        val current = _selectedCategories.value.orEmpty()
        if (current.none { it.equals(name, ignoreCase = true) }) {
            _selectedCategories.value = current + name
        }
    }

    /**
     * Every case-insensitive match is removed, and the argument is not trimmed first.
     */
    fun removeCategory(category: String) {
        val current = _selectedCategories.value.orEmpty()
        _selectedCategories.value = current.filterNot { it.equals(category, ignoreCase = true) }
    }

    /**
     * Two reminders count as duplicates when these six fields are equal. Any other fields are not
     * compared.
     */
    fun addReminder(reminder: EventReminder) {
        val current = _selectedReminders.value.orEmpty()
        val duplicate = current.any {
            it.type == reminder.type && it.value == reminder.value && it.unit == reminder.unit &&
                it.datetime == reminder.datetime && it.time == reminder.time && it.channel == reminder.channel
        }
        if (!duplicate) {
            _selectedReminders.value = current + reminder
        }
    }

    /**
     * An index outside the list does nothing.
     */
    fun removeReminderAt(index: Int) {
        val current = _selectedReminders.value.orEmpty()
        if (index in current.indices) {
            _selectedReminders.value = current.filterIndexed { i, _ -> i != index }
        }
    }

    /** Retry the last save allowing calendar conflicts. */
    fun retrySaveAllowingConflicts() {
        // This does nothing if saveEvent has never been called. The casts depend on the order in
        // which saveEvent builds lastSaveArgs. All form state other than these four arguments is
        // read fresh from the LiveData fields, not from a snapshot.
        val args = lastSaveArgs ?: return
        saveEvent(
            title = args[0] as String,
            description = args[1] as String,
            location = args[2] as String,
            calendarId = args[3] as Int,
            allowConflicts = true
        )
    }

    /** Remember the last save args for retrySaveAllowingConflicts(). */
    private var lastSaveArgs: Array<Any>? = null

    fun saveEvent(
        title: String,
        description: String,
        location: String,
        calendarId: Int,
        allowConflicts: Boolean = false
    ) {
        // The arguments are recorded before the coroutine starts, on every call including the
        // retry itself.
        lastSaveArgs = arrayOf(title, description, location, calendarId)
        viewModelScope.launch {
            try {
                // all_day / day_part используют только даты
                val allDayFlag = _timeType.value == "all_day" || _timeType.value == "day_part"
                // For all_day and day_part, the start date's full timestamp is used, including any
                // time of day it holds. Missing values fall back to the current time.
                val startMs =
                    if (allDayFlag) (_startDate.value ?: System.currentTimeMillis())
                    else (_startTime.value ?: _startDate.value ?: System.currentTimeMillis())
                // A missing end defaults to start plus 24 hours for all-day events and start plus
                // one hour for timed events; a timed end never falls back to the end date.
                // Example: a timed start of 10:00 with an end time of 09:00 is saved with an end
                // of 11:00.
                val endMs =
                    if (allDayFlag) (_endDate.value ?: (startMs + 24 * 60 * 60 * 1000))
                    else (_endTime.value ?: (startMs + 60 * 60 * 1000))
                // Guard: end must be at/after start.
                val safeEndMs = if (endMs < startMs) startMs + 60 * 60 * 1000 else endMs

                // A new event gets this timestamp for both createdAt and updatedAt, while an
                // update keeps its createdAt. The colour comes from the chosen calendar.
                // isRecurring is true when a structured recurrence is set or the RRULE string is
                // non-empty.
                val nowIso = DateTimeFmt.nowIsoLocal()
                // Время сохраняется локальными ISO-строками без смещения.
                val event = EventEntity(
                    id = _event.value?.id ?: 0,
                    title = title,
                    description = description.takeIf { it.isNotEmpty() },
                    startTime = DateTimeFmt.fromEpochMillis(startMs).format(DateTimeFmt.ISO_LOCAL),
                    endTime = DateTimeFmt.fromEpochMillis(safeEndMs).format(DateTimeFmt.ISO_LOCAL),
                    allDay = allDayFlag,
                    dayPart = if (_timeType.value == "day_part") _dayPart.value else null,
                    calendarId = calendarId,
                    location = location.takeIf { it.isNotEmpty() },
                    color = _calendars.value?.find { it.id == calendarId }?.color
                        ?: _event.value?.color, // keep existing color if calendar not found
                    // Per-event override (null = calendar color).
                    customColor = _customColor.value,
                    memberColor = _event.value?.memberColor,
                    eventType = _eventType.value ?: "event",
                    visibility = normalizeVisibility(_visibility.value),
                    reminderMinutes = reminderMinutesTransport,
                    recurrenceRule = _recurrenceRule.value,
                    isRecurring = _recurrence.value != null || (_recurrenceRule.value != null && _recurrenceRule.value != ""),
                    isBusy = _isBusy.value ?: true,
                    timezone = _timezone.value ?: "Europe/Moscow",
                    timeType = _timeType.value ?: "timed",
                    createdAt = _event.value?.createdAt ?: nowIso,
                    updatedAt = nowIso
                )

                // Pass participant IDs and categories separately - they are handled by EventRepository
                val participantIds = _selectedParticipantIds.value?.toList()
                // An empty category or reminder selection is sent as null. An empty participant
                // set is sent as an empty list, not null.
                val categoriesList = _selectedCategories.value?.takeIf { it.isNotEmpty() }
                val remindersList = _selectedReminders.value?.takeIf { it.isNotEmpty() }

                // Copies and new events have id 0, so they go through createEvent.
                val isUpdate = (_event.value?.id ?: 0) > 0
                // Reminders:
                //   - user-selected  -> send rules
                //   - load failed    -> send null (leave untouched)
                //   - existed before -> send [] (explicitly remove them)
                //   - never existed  -> send null (leave untouched)
                val eventNotificationSettings = when {
                    // Example: an update that had server reminders, read without error, and now
                    // has none selected sends an empty settings object. The same case when the
                    // read failed sends null.
                    remindersList != null -> EventNotificationSettings(remindersList)
                    // Load failed -> we don't know the server state; send null (leave untouched).
                    // A blanket [] here could destroy reminders the form never got to populate.
                    remindersLoadFailed -> null
                    isUpdate && serverHadReminders -> EventNotificationSettings(emptyList())
                    else -> null
                }
                // Structured recurrence draft.
                val recurrenceRule = _recurrence.value

                // allowConflicts is true only when the call comes from retrySaveAllowingConflicts().
                val result = if (isUpdate) {
                    eventRepository.updateEvent(event, participantIds, categoriesList, eventNotificationSettings, recurrenceRule, allowConflicts)
                } else {
                    eventRepository.createEvent(event, participantIds, categoriesList, eventNotificationSettings, recurrenceRule, allowConflicts)
                }

                // Both success and failure Results are published, and exceptions thrown by the
                // repository become a failure Result.
                _saveResult.value = result
            } catch (e: Exception) {
                _saveResult.value = Result.failure(e)
            }
        }
    }

    /**
     * The repository's Result is published as is, and an exception thrown by the repository
     * becomes a failure Result.
     */
    fun deleteEvent(eventId: Int) {
        viewModelScope.launch {
            try {
                val result = eventRepository.deleteEvent(eventId)
                _deleteResult.value = result
            } catch (e: Exception) {
                _deleteResult.value = Result.failure(e)
            }
        }
    }

    /**
     * Resetting to null stops an observer that attaches later from receiving the old outcome
     * again.
     */
    fun clearSaveResult() {
        _saveResult.value = null
    }

    fun clearDeleteResult() {
        _deleteResult.value = null
    }

    /**
     * This tag labels the warnings logged when a preselect load fails.
     */
    private companion object {
        const val TAG = "EventDetailVM"
    }

    /** Старые значения visibility ("public" -> "default", "private" -> "participants_only") и
     *  пустое/null значение -> "default". Прочие значения возвращаются как есть. */
    private fun normalizeVisibility(value: String?): String = when (value) {
        // Any value not listed, such as "busy" or "participants_only", is returned unchanged.
        null, "public", "" -> "default"
        "private" -> "participants_only"
        else -> value
    }

    /**
     * applyAiDraft writes this, and loadGroupMembers uses it and clears it once at least one id
     * matches a group member.
     */
    private var draftParticipantIds: Set<Int>? = null
}
