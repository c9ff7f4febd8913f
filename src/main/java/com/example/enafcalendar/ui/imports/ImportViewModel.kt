/*
 * Drives an iCalendar import and subscription screen for one selected calendar, holding all screen
 * state in LiveData. loadCalendars picks a default calendar once and triggers loadSubscriptions,
 * which fills the subscription list for whichever calendar is selected. Import works in two steps:
 * previewIcs sends the text as a dry run and publishes the response paired with that text, and the
 * UI hands the text back to confirmImport to commit it. Each network action raises busy and clears
 * it in finally, then posts a one-shot message. HTTP error codes become text through errorText,
 * and thrown exceptions go through fail.
 */
package com.example.enafcalendar.ui.imports

import android.util.Log
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.enafcalendar.R
import com.example.enafcalendar.data.remote.api.ApiService
import com.example.enafcalendar.data.remote.models.CalendarData
import com.example.enafcalendar.data.remote.models.CalendarSubscription
import com.example.enafcalendar.data.remote.models.CreateSubscriptionRequest
import com.example.enafcalendar.data.remote.models.ImportIcsRequest
import com.example.enafcalendar.data.remote.models.ImportResponse
import com.example.enafcalendar.data.remote.models.SubscriptionSync
import com.example.enafcalendar.utils.App
import com.example.enafcalendar.utils.NetworkUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * iCalendar import + subscriptions for a selected calendar.
 *
 * The calendar selector is shared by both flows: loadSubscriptions reloads whenever
 * selectedCalendarId changes. Network failures are mapped to readable,
 * translated messages (NetworkUtils.userMessage) instead of raw library strings.
 */
@HiltViewModel
class ImportViewModel @Inject constructor(
    private val apiService: ApiService
) : ViewModel() {

    /**
     * TAG is used for Log calls and is passed to NetworkUtils.userMessage.
     */
    private companion object {
        const val TAG = "ImportVM"
    }

    private val _calendars = MutableLiveData<List<CalendarData>>(emptyList())
    val calendars: LiveData<List<CalendarData>> = _calendars

    /** The calendar both the import and subscription flows operate on. */
    var selectedCalendarId: Int? = null
        private set

    private val _subscriptions = MutableLiveData<List<CalendarSubscription>>(emptyList())
    val subscriptions: LiveData<List<CalendarSubscription>> = _subscriptions

    private val _busy = MutableLiveData(false)
    val busy: LiveData<Boolean> = _busy

    /** One-shot user-facing status (result/preview summary/errors); cleared via consumeMessage. */
    private val _message = MutableLiveData<String?>()
    val message: LiveData<String?> = _message

    /** Parsed preview of a pasted file: preview result + the raw ics (needed to commit). */
    private val _preview = MutableLiveData<Pair<ImportResponse, String>?>()
    val preview: LiveData<Pair<ImportResponse, String>?> = _preview

    /** The calendar-picker selection. Triggers a reload of that calendar's subscriptions. */
    fun selectCalendar(calendarId: Int) {
        // Picking the calendar that is already selected does nothing, so there is no repeat fetch.
        if (selectedCalendarId == calendarId) return
        selectedCalendarId = calendarId
        loadSubscriptions()
    }

    /**
     * The UI calls these after showing a value, so the same message or preview is not shown again
     * when an observer re-attaches.
     */
    fun consumeMessage() { _message.value = null }
    fun consumePreview() { _preview.value = null }

    /** Reads a translated string the viewmodel must post to LiveData. */
    private fun str(@StringRes id: Int, vararg args: Any) =
        App.getInstance().getString(id, *args)

    /**
     * Handles exceptions thrown before any response exists. HTTP failures that do get a response
     * go through errorText instead.
     */
    private fun fail(e: Exception) {
        _message.value = NetworkUtils.userMessage(e, TAG)
    }

    fun loadCalendars() {
        viewModelScope.launch {
            try {
                // A missing body or calendar list gives an empty list, and no message is posted
                // for it.
                val list = apiService.getCalendars().body()?.calendars ?: emptyList()
                // Default to the personal or default calendar, else the first one.
                if (selectedCalendarId == null) {
                    // This runs only while nothing is selected, so a reload keeps the user's
                    // choice. For example, with [A (neither personal nor default), B (default)], B
                    // is chosen. With an empty list the selection stays null and no subscriptions
                    // are loaded.
                    selectedCalendarId =
                        (list.firstOrNull { it.isPersonal || it.isDefault } ?: list.firstOrNull())?.id
                    selectedCalendarId?.let { loadSubscriptions() }
                }
                // Published after the default is chosen, so the label shows the chosen calendar.
                _calendars.value = list
            } catch (e: Exception) {
                Log.w(TAG, "loadCalendars failed", e)
                _message.value = str(R.string.import_msg_load_calendars_failed)
            }
        }
    }

    fun loadSubscriptions() {
        // With no calendar selected nothing is fetched, and the current list is left as it is.
        val cal = selectedCalendarId ?: return
        viewModelScope.launch {
            try {
                val resp = apiService.getSubscriptions(cal)
                // Drops stale responses. If the user switches from calendar 3 to 5 while the
                // request for 3 is running, the result for 3 is ignored so it cannot overwrite the
                // list for 5.
                if (selectedCalendarId != cal) return@launch
                if (resp.isSuccessful) {
                    _subscriptions.value = resp.body()?.subscriptions ?: emptyList()
                } else {
                    // Only 403 produces a message. Every other error code just empties the list.
                    if (resp.code() == 403) _message.value = str(R.string.import_msg_forbidden)
                    _subscriptions.value = emptyList()
                }
            } catch (e: Exception) {
                Log.w(TAG, "loadSubscriptions failed", e)
                if (selectedCalendarId != cal) return@launch
                _subscriptions.value = emptyList()
            }
        }
    }

    // ---------- import ----------

    /** Dry-run parse: publish a preview for the UI. [icsText] is the file's text. */
    fun previewIcs(icsText: String, @Suppress("UNUSED_PARAMETER") sourceName: String) {
        // Without a selection the user is prompted and no request is made, so busy is never set.
        val cal = selectedCalendarId ?: run {
            _message.value = str(R.string.import_msg_pick_calendar); return
        }
        viewModelScope.launch {
            _busy.value = true
            try {
                val resp = apiService.importIcs(cal, ImportIcsRequest(icsText, dryRun = true))
                // A successful response also needs a body. A 200 with an empty body falls through
                // to errorText, which returns the parse-failed fallback.
                if (resp.isSuccessful && resp.body() != null) {
                    // The raw text is kept beside the preview so the commit sends exactly what was
                    // previewed. The preview stays published until consumePreview is called.
                    _preview.value = resp.body()!! to icsText
                } else {
                    _message.value = errorText(resp.code(), R.string.import_msg_parse_failed)
                }
            } catch (e: Exception) {
                fail(e)
            } finally { _busy.value = false }
        }
    }

    /** Commit the previously previewed [icsText]. */
    fun confirmImport(icsText: String) {
        // Unlike previewIcs, a missing selection returns silently here.
        val cal = selectedCalendarId ?: return
        viewModelScope.launch {
            _busy.value = true
            try {
                val resp = apiService.importIcs(cal, ImportIcsRequest(icsText, dryRun = false))
                val r = resp.body()?.result
                // Success requires a result object, because its created and updated counts fill
                // the message. For example, 4 and 2 are passed as the format arguments.
                if (resp.isSuccessful && r != null) {
                    _message.value = str(R.string.import_msg_imported, r.created, r.updated)
                } else {
                    _message.value = errorText(resp.code(), R.string.import_msg_not_done)
                }
            } catch (e: Exception) {
                fail(e)
            } finally { _busy.value = false }
        }
    }

    // ---------- subscriptions ----------

    fun addSubscription(url: String, name: String?) {
        val cal = selectedCalendarId ?: run {
            _message.value = str(R.string.import_msg_pick_calendar); return
        }
        viewModelScope.launch {
            _busy.value = true
            try {
                // The URL is trimmed, and a blank name is sent as null. For example, "  " becomes
                // null and " Work " becomes "Work".
                val resp = apiService.createSubscription(
                    cal, CreateSubscriptionRequest(url = url.trim(), name = name?.trim()?.ifBlank { null })
                )
                if (resp.isSuccessful) {
                    _message.value = syncText(resp.body()?.sync, str(R.string.import_msg_sub_connected))
                    // The list is reloaded only when the subscription was created.
                    loadSubscriptions()
                } else {
                    // 400 and 409 are checked before errorText so they get their own text. Other
                    // codes such as 401 still reach the shared mapping.
                    _message.value = when (resp.code()) {
                        400 -> str(R.string.import_msg_bad_link)
                        409 -> str(R.string.import_msg_sub_duplicate)
                        else -> errorText(resp.code(), R.string.import_msg_sub_connect_failed)
                    }
                }
            } catch (e: Exception) {
                fail(e)
            } finally { _busy.value = false }
        }
    }

    fun refreshSubscription(subscription: CalendarSubscription) {
        val cal = selectedCalendarId ?: return
        viewModelScope.launch {
            _busy.value = true
            try {
                val resp = apiService.refreshSubscription(cal, subscription.id)
                _message.value = if (resp.isSuccessful) {
                    syncText(resp.body()?.sync, str(R.string.import_msg_sub_refreshed))
                } else {
                    errorText(resp.code(), R.string.import_msg_sub_refresh_failed)
                }
                // The reload runs after both success and error responses, but not when the call
                // throws.
                loadSubscriptions()
            } catch (e: Exception) {
                fail(e)
            } finally { _busy.value = false }
        }
    }

    fun deleteSubscription(subscription: CalendarSubscription, keepEvents: Boolean) {
        val cal = selectedCalendarId ?: return
        viewModelScope.launch {
            _busy.value = true
            try {
                val resp = apiService.deleteSubscription(cal, subscription.id, keepEvents)
                // The server gets keepEvents, and it also decides which confirmation text is
                // shown.
                _message.value = if (resp.isSuccessful) {
                    str(if (keepEvents) R.string.import_msg_sub_disconnected_keep
                        else R.string.import_msg_sub_deleted)
                } else {
                    errorText(resp.code(), R.string.import_msg_sub_disconnect_failed)
                }
                loadSubscriptions()
            } catch (e: Exception) {
                fail(e)
            } finally { _busy.value = false }
        }
    }

    /** Human summary for a sync result; plain [okText] when there is nothing to report. */
    private fun syncText(sync: SubscriptionSync?, okText: String): String = when {
        // Branch order matters: a source error wins over notModified, which wins over a result. A
        // null sync gives plain okText.
        sync?.error != null -> str(R.string.import_msg_source_unavailable, sync.error)
        sync?.notModified == true -> str(R.string.import_msg_no_changes, okText)
        // For example, created 2, updated 1, removed 3 yields the sync-result text followed by the
        // removed suffix. With removed 0 the suffix is an empty string.
        sync?.result != null -> str(
            R.string.import_msg_sync_result, okText, sync.result.created, sync.result.updated
        ) + if (sync.result.removed > 0)
            str(R.string.import_msg_sync_removed, sync.result.removed) else ""
        else -> okText
    }

    /** Map a failed response code to a readable message. */
    private fun errorText(code: Int, @StringRes fallback: Int): String = when (code) {
        // 401, 403 and 413 get shared texts. Any other code, for example 500, uses the caller's
        // fallback string.
        401 -> str(R.string.error_session_expired)
        403 -> str(R.string.import_msg_forbidden)
        413 -> str(R.string.import_file_too_big)
        else -> str(fallback)
    }
}
