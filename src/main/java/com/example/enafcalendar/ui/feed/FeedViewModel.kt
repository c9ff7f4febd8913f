/*
 * Loads and holds the feed screen: one state object per visible widget, fetched in parallel and
 * rolled up into a single feed-wide status. setVisibleWidgets stores the specs, seeds a
 * placeholder state for each and calls refresh. refresh starts one loader coroutine per spec, and
 * each loader reports back through a done callback that counts down to the combined result.
 * Loaders and poll actions only change their own entry through update, keyed by spec id. The poll
 * actions share a busy id in the polls state, so at most one vote or close runs at a time.
 */
package com.example.enafcalendar.ui.feed

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.data.remote.api.ApiService
import com.example.enafcalendar.data.remote.models.ClosePollRequest
import com.example.enafcalendar.data.remote.models.Poll
import com.example.enafcalendar.data.remote.models.VotePollRequest
import com.example.enafcalendar.ui.common.UiState
import com.example.enafcalendar.ui.polls.PollDialogs
import com.example.enafcalendar.ui.polls.PollMessage
import com.example.enafcalendar.utils.DateTimeFmt
import com.example.enafcalendar.utils.NetworkUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * ViewModel for the feed screen.
 *
 * Each widget renders from its own [FeedWidgetState] within a single
 * `List<FeedWidgetState>` LiveData. The feed as a whole reports one
 * [feedState] via [UiState].
 */
@HiltViewModel
class FeedViewModel @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) : ViewModel() {

    private companion object {
        /**
         * Log tag shared by every loader and action in this class.
         */
        const val TAG = "FeedVM"
        /** Number of recent changes fetched for the changes preview. */
        const val PREVIEW_LIMIT = 5
    }

    /**
     * Entries follow the order of specs; update swaps an entry by spec id, so ids are expected to
     * be unique within a set.
     */
    private val _widgets = MutableLiveData<List<FeedWidgetState>>(emptyList())
    val widgets: LiveData<List<FeedWidgetState>> = _widgets

    /** One-shot poll messages, cleared by [consumePollMessage]. */
    private val _pollMessage = MutableLiveData<PollMessage?>()
    val pollMessage: LiveData<PollMessage?> = _pollMessage

    private val _refreshing = MutableLiveData(false)
    val refreshing: LiveData<Boolean> = _refreshing

    /**
     * Starts as Loading, so the screen shows progress before setVisibleWidgets is first called.
     */
    private val _feedState = MutableLiveData<UiState<Unit>>(UiState.Loading)
    val feedState: LiveData<UiState<Unit>> = _feedState

    /** Widget specs for the current visible set, kept so we can refresh/refetch. */
    private var specs: List<FeedWidgetSpec> = emptyList()

    /** Day the SUMMARY widget shows. */
    var summaryDate: LocalDate = LocalDate.now()
        /**
         * Changed only by shiftSummaryDate; loadSummary compares its captured date against this to
         * spot superseded requests.
         */
        private set

    /**
     * Written by noteFailure and cleared at the start of each refresh; read once, when the last
     * pending widget of a refresh reports back.
     */
    private var lastError: String? = null
    private var sawNetworkError = false
    /**
     * Increments on each refresh so that callbacks from an older refresh can be told apart and
     * ignored.
     */
    private var refreshGeneration = 0

    /** Current user's id, or null when unknown. */
    val myUserId: Int? get() = preferencesManager.userId

    /** Clears the current poll message once it has been shown. */
    fun consumePollMessage() { _pollMessage.value = null }

    /**
     * The summary card shows the derived-quest section only when the
     * gametask widget is NOT also in the set.
     */
    private val summaryShowsGametask: Boolean
        get() = specs.none { it.id == "gametask" }

    /** Build the initial card state for the given widget set and fetch its data. */
    fun setVisibleWidgets(visible: List<FeedWidgetSpec>) {
        // Must be assigned before the states are built, because summaryShowsGametask reads specs.
        specs = visible
        // Unknown ids get a Changes state as a placeholder, but refresh loads nothing for them.
        _widgets.value = visible.map { spec -> when (spec.id) {
            "summary" -> FeedWidgetState.Summary(spec, summaryDate,
                showGametask = summaryShowsGametask)
            "gametask" -> FeedWidgetState.Gametask(spec)
            "polls" -> FeedWidgetState.Polls(spec = spec, myUserId = preferencesManager.userId)
            "changes" -> FeedWidgetState.Changes(spec)
            else -> FeedWidgetState.Changes(spec)
        } }
        // Every rebuild triggers a full fetch, including widgets whose data was already loaded.
        refresh()
    }

    /** Step the summary card by [days] and reload it. */
    fun shiftSummaryDate(days: Long) {
        // The date moves even when no summary widget is visible, so a later setVisibleWidgets
        // starts from the shifted day.
        summaryDate = summaryDate.plusDays(days)
        val spec = specs.firstOrNull { it.id == "summary" } ?: return
        // Clear the old payload + flag the load so the card shows activity instead of stale text.
        update(spec.id) {
            FeedWidgetState.Summary(spec = spec, date = summaryDate, loading = true,
                showGametask = summaryShowsGametask)
        }
        // The empty callback keeps this reload outside the refresh countdown, so feedState does
        // not change.
        loadSummary(spec) {}
    }

    /** Fetch every visible widget and report the combined result in [feedState]. */
    fun refresh() {
        // With no widgets nothing is fetched, and refreshing is left unchanged.
        if (specs.isEmpty()) {
            _feedState.value = UiState.Empty
            return
        }
        _refreshing.value = true
        _feedState.value = UiState.Loading
        sawNetworkError = false
        lastError = null
        // Counts every spec, including unknown ids, which call done straight away. Example: three
        // widgets start pending at 3, and the feed state is published on the third done.
        var pending = specs.size
        // Captured per call, so each refresh's done closure remembers which generation it belongs
        // to.
        val generation = ++refreshGeneration

        // Once every widget has reported back, publish the overall state.
        fun done() {
            // A callback from a superseded refresh returns before decrementing, so it cannot
            // finish the newer refresh early.
            if (generation != refreshGeneration) return
            pending--
            if (pending <= 0) {
                _refreshing.value = false
                // Offline outranks Error, which outranks Content. Example: one network failure
                // plus one failure with a message gives Offline. HTTP error responses never reach
                // noteFailure, so the feed can still end as Content while a widget shows an error.
                _feedState.value = when {
                    sawNetworkError -> UiState.Offline
                    lastError != null -> UiState.Error(lastError!!)
                    else -> UiState.Content(Unit)
                }
            }
        }

        // The loaders only launch coroutines here, and done runs later from each loader's finally
        // block.
        for (spec in specs) {
            when (spec.id) {
                "summary" -> loadSummary(spec) { done() }
                "gametask" -> loadQuests(spec) { done() }
                "polls" -> loadPolls(spec) { done() }
                "changes" -> loadChanges(spec) { done() }
                else -> done()
            }
        }
    }

    /** Update one widget's entry in place, preserving list order. */
    private fun update(id: String, transform: (FeedWidgetState) -> FeedWidgetState) {
        // If no entry has this id, the list is republished unchanged.
        val current = _widgets.value.orEmpty()
        // Uses setValue, which is valid here because this is reached only from the main-thread
        // callers and the viewModelScope coroutines.
        _widgets.value = current.map { if (it.spec.id == id) transform(it) else it }
    }

    /** Record a failed load: network problems mark the feed offline, others keep their message. */
    private fun noteFailure(source: String, e: Exception) {
        Log.e(TAG, "$source failed", e)
        // The split between offline and error is delegated to NetworkUtils.
        if (NetworkUtils.isNetworkException(e)) {
            sawNetworkError = true
        } else {
            // Falls back to the source name when the exception has no message. With several
            // failures, the last one wins.
            lastError = e.message ?: source
        }
    }

    private fun loadSummary(spec: FeedWidgetSpec, onDone: () -> Unit) {
        // Captured before launching, so the result can be matched to the day it was requested for.
        val requested = summaryDate
        viewModelScope.launch {
            try {
                val response = apiService.getFeedSummary(requested.format(DateTimeFmt.DAY))
                // The user moved to another day meanwhile; drop this result.
                if (requested != summaryDate) return@launch
                if (response.isSuccessful) {
                    update(spec.id) {
                        // The body may be null, and the card receives it as is.
                        FeedWidgetState.Summary(spec, requested, response.body(), false,
                            showGametask = summaryShowsGametask)
                    }
                } else {
                    Log.w(TAG, "loadSummary: HTTP ${response.code()}")
                    update(spec.id) {
                        FeedWidgetState.Summary(spec, requested, loading = false,
                            errorRes = R.string.feed_error_http, httpCode = response.code(),
                            showGametask = summaryShowsGametask)
                    }
                }
            } catch (e: Exception) {
                // An exception for a superseded day is dropped without being recorded in the feed
                // flags.
                if (requested != summaryDate) return@launch
                noteFailure("loadSummary", e)
                update(spec.id) {
                    FeedWidgetState.Summary(spec, requested, loading = false,
                        errorRes = R.string.feed_error_network,
                        showGametask = summaryShowsGametask)
                }
            } finally {
                onDone()
            }
        }
    }

    private fun loadPolls(spec: FeedWidgetSpec, onDone: () -> Unit) {
        // Read before launching; the same id is used for every state this load produces.
        val myId = preferencesManager.userId
        viewModelScope.launch {
            try {
                // Asks the server for open polls, then filters again on isOpen, so only open polls
                // reach the preview.
                val response = apiService.getPolls("open")
                if (response.isSuccessful) {
                    val items = response.body()?.items.orEmpty().filter { it.isOpen }
                    update(spec.id) { FeedWidgetState.Polls(spec, items, myId, false) }
                } else {
                    Log.w(TAG, "loadPolls: HTTP ${response.code()}")
                    update(spec.id) {
                        FeedWidgetState.Polls(spec, myUserId = myId, loading = false,
                            errorRes = R.string.feed_error_http, httpCode = response.code())
                    }
                }
            } catch (e: Exception) {
                noteFailure("loadPolls", e)
                update(spec.id) {
                    FeedWidgetState.Polls(spec, myUserId = myId, loading = false,
                        errorRes = R.string.feed_error_network)
                }
            } finally {
                onDone()
            }
        }
    }

    // ── Polls actions ──

    private fun pollsState(): FeedWidgetState.Polls? =
        _widgets.value.orEmpty().firstOrNull { it.spec.id == "polls" } as? FeedWidgetState.Polls

    /**
     * Swaps in the server's copy of a poll, drops it if it is now closed, and clears the busy
     * marker in the same update.
     */
    private fun replacePoll(updated: Poll) {
        update("polls") { st ->
            if (st !is FeedWidgetState.Polls) return@update st
            // A poll id not in the current list leaves the items as they are.
            st.copy(items = st.items.map { if (it.id == updated.id) updated else it }
                .filter { it.isOpen }, // closed polls leave the open preview
                busyPollId = null)
        }
    }

    /**
     * Passing null releases the one-action lock used by votePoll and closePoll.
     */
    private fun setPollBusy(pollId: Int?) {
        update("polls") { st ->
            if (st is FeedWidgetState.Polls) st.copy(busyPollId = pollId) else st
        }
    }

    /** Cast one vote. A 409 reloads the open polls list. */
    fun votePoll(poll: Poll, slotIndex: Int) {
        // A poll without an id cannot be sent, so the call is ignored.
        val pollId = poll.id ?: return
        // When the polls widget is absent, pollsState is null, so this check passes and
        // setPollBusy changes nothing.
        if (pollsState()?.busyPollId != null) return // one action at a time
        setPollBusy(pollId)
        viewModelScope.launch {
            try {
                val response = apiService.votePoll(
                    pollId,
                    VotePollRequest(slotIndex = slotIndex)
                )
                val body = response.body()
                // A successful response with an empty body takes the error branch below.
                if (response.isSuccessful && body != null) {
                    replacePoll(body)
                } else {
                    _pollMessage.value = PollMessage(
                        PollDialogs.errorRes(response.code()),
                        response.code()
                    )
                    // The lock is cleared before the reload, so the refreshed list arrives with no
                    // poll marked busy.
                    setPollBusy(null)
                    if (response.code() == 409) reloadPollsOnly()
                }
            } catch (e: Exception) {
                Log.e(TAG, "votePoll failed", e)
                // Carries no HTTP code, unlike the response-error message above.
                _pollMessage.value = PollMessage(R.string.feed_error_network)
                setPollBusy(null)
            }
        }
    }

    /**
     * Close a poll with [chosenSlot] as its result. A 409 reloads the open
     * polls list.
     */
    fun closePoll(poll: Poll, chosenSlot: Int) {
        val pollId = poll.id ?: return
        // Same one-action lock as votePoll.
        if (pollsState()?.busyPollId != null) return
        setPollBusy(pollId)
        viewModelScope.launch {
            try {
                val response = apiService.closePoll(
                    pollId,
                    ClosePollRequest(
                        chosenSlot = chosenSlot,
                        createEvent = true
                    )
                )
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    replacePoll(body)
                    // An event id on the response means the close created an event.
                    val eventCreated = body.resultEventId != null || body.event?.id != null
                    _pollMessage.value = PollMessage(
                        if (eventCreated) R.string.polls_event_created else R.string.polls_closed_done
                    )
                } else {
                    _pollMessage.value = PollMessage(
                        PollDialogs.errorRes(response.code()),
                        response.code()
                    )
                    setPollBusy(null)
                    // On a 409 the list is refetched after the error message is posted.
                    if (response.code() == 409) reloadPollsOnly()
                }
            } catch (e: Exception) {
                Log.e(TAG, "closePoll failed", e)
                _pollMessage.value = PollMessage(R.string.feed_error_network)
                setPollBusy(null)
            }
        }
    }

    /** Refetch only the polls widget, if it is visible. */
    fun reloadPollsOnly() {
        // Does nothing when the polls widget is not visible.
        val spec = specs.firstOrNull { it.id == "polls" } ?: return
        // Outside the refresh countdown; a failure here still updates the feed flags through
        // noteFailure.
        loadPolls(spec) {}
    }

    private fun loadChanges(spec: FeedWidgetSpec, onDone: () -> Unit) {
        viewModelScope.launch {
            try {
                // Asks the server for at most PREVIEW_LIMIT (5) recent changes.
                val response = apiService.getFeedChanges(PREVIEW_LIMIT)
                if (response.isSuccessful) {
                    val items = response.body()?.items ?: emptyList()
                    update(spec.id) { FeedWidgetState.Changes(spec, items, false) }
                } else {
                    Log.w(TAG, "loadChanges: HTTP ${response.code()}")
                    // Builds the card text from the server's error body and status code instead of
                    // a fixed string resource.
                    val text = NetworkUtils.serverErrorText(
                        response.errorBody()?.string(),
                        response.code()
                    )
                    update(spec.id) {
                        FeedWidgetState.Changes(spec, loading = false, errorText = text)
                    }
                }
            } catch (e: Exception) {
                noteFailure("loadChanges", e)
                // Unlike the summary and polls cards, this card gets a message built from the
                // exception itself.
                val text = NetworkUtils.userMessage(e, TAG)
                update(spec.id) {
                    FeedWidgetState.Changes(spec, loading = false, errorText = text)
                }
            } finally {
                onDone()
            }
        }
    }

    private fun loadQuests(spec: FeedWidgetSpec, onDone: () -> Unit) {
        viewModelScope.launch {
            try {
                // The response status is not checked. A failed response has no body, which yields
                // empty lists with linked and unavailable both false.
                val body = apiService.getGametaskAgenda().body()
                update(spec.id) {
                    FeedWidgetState.Gametask(
                        spec,
                        body?.questsDue.orEmpty(),
                        body?.questsOpen.orEmpty(),
                        body?.dailies.orEmpty(),
                        body?.linked == true,
                        body?.unavailable == true,
                        false
                    )
                }
            } catch (e: Exception) {
                noteFailure("loadQuests", e)
                update(spec.id) {
                    // After an exception the card is marked unavailable and unlinked, with no
                    // items.
                    FeedWidgetState.Gametask(spec, linked = false, unavailable = true, loading = false)
                }
            } finally {
                onDone()
            }
        }
    }
}
