/*
 * Holds the polls for one status tab and runs the load, vote and close requests against the API,
 * publishing results through LiveData. reload captures the status when it starts and ignores any
 * response that arrives after the status has changed. vote and close put the poll returned by the
 * server into the current list through replace, or post an error message and reload when the
 * response is 409. The UI reads outcomes and errors from message and clears them with
 * consumeMessage.
 */
package com.example.enafcalendar.ui.polls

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
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class PollsViewModel @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) : ViewModel() {

    /**
     * Starts as an empty list, so observers see an empty list rather than null before the first
     * load finishes.
     */
    private val _items = MutableLiveData<List<Poll>>(emptyList())
    val items: LiveData<List<Poll>> = _items

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    private val _message = MutableLiveData<PollMessage?>()
    val message: LiveData<PollMessage?> = _message

    /** Oturum açan kullanıcının kimliği. */
    val myUserId: Int?
        get() = preferencesManager.getUserId()

    /**
     * Starts as "open". reload passes this value to getPolls and also uses it to choose the
     * client-side filter.
     */
    var status: String = "open"
        private set

    /** Durum değişince listeyi sıfırlayıp yeniden çeker. */
    fun setStatus(newStatus: String) {
        // Choosing the tab that is already selected leaves the list alone and sends no request.
        if (status == newStatus) return
        status = newStatus
        // Clearing the list first keeps the previous tab's polls off screen while the new tab
        // loads.
        _items.value = emptyList()
        reload()
    }

    fun consumeMessage() { _message.value = null }

    fun reload() {
        // Yarışlara karşı bu yüklemenin durumunu başlangıçta bir kez yakalarız.
        // Durum bu istek uçuşurken değişirse, tamamlanan yanıt yeni durumun
        // yüklemesini ezmemeli.
        val requested = status
        viewModelScope.launch {
            _loading.value = true
            try {
                val response = apiService.getPolls(requested)
                if (requested != status) return@launch   // yayından kalkmış sonuç
                if (response.isSuccessful) {
                    // A successful response with no body is treated as an empty list.
                    val all = response.body()?.items ?: emptyList()
                    // İstemci tarafı da süz: "açık" sekme yalnızca açık anketi, "biten" geri
                    // kalanı gösterir.
                    _items.value = if (requested == "open") all.filter { it.isOpen }
                    else all.filterNot { it.isOpen }
                } else {
                    // The message holds a string resource picked from the HTTP code, along with
                    // the code itself.
                    _message.value = PollMessage(PollDialogs.errorRes(response.code()), response.code())
                }
            } catch (e: Exception) {
                Log.e(TAG, "reload failed", e)
                _message.value = PollMessage(R.string.feed_error_network)
            } finally {
                // Yayından kalkmış bir yükleme yüklenmeyi kapatmamalı.
                if (requested == status) _loading.value = false
            }
        }
    }

    /**
     * Swaps in the poll with the same id and never adds one that is missing from the list. On the
     * "open" tab, a poll that comes back closed is dropped. For example, closing poll 7 removes it
     * from the open list.
     */
    private fun replace(updated: Poll) {
        _items.value = (_items.value ?: emptyList())
            .map { if (it.id == updated.id) updated else it }
            .let { list -> if (status == "open") list.filter { it.isOpen } else list }
    }

    fun vote(poll: Poll, slotIndex: Int) {
        // A poll with no id sends no request.
        val id = poll.id ?: return
        viewModelScope.launch {
            try {
                val response = apiService.votePoll(id, VotePollRequest(slotIndex))
                val updated = response.body()
                // A success response with a null body falls through to the error branch, which
                // uses that response's code.
                if (response.isSuccessful && updated != null) {
                    replace(updated)
                } else {
                    _message.value = PollMessage(PollDialogs.errorRes(response.code()), response.code())
                    // On a 409, the list is reloaded so it matches the server again.
                    if (response.code() == 409) reload()
                }
            } catch (e: Exception) {
                Log.e(TAG, "vote failed", e)
                _message.value = PollMessage(R.string.feed_error_network)
            }
        }
    }

    fun close(poll: Poll, chosenSlot: Int) {
        val id = poll.id ?: return
        viewModelScope.launch {
            try {
                // Closing always asks the server to create an event from the chosen slot.
                val response = apiService.closePoll(
                    id,
                    ClosePollRequest(chosenSlot = chosenSlot, createEvent = true)
                )
                val updated = response.body()
                if (response.isSuccessful && updated != null) {
                    replace(updated)
                    // Either field can carry the created event. When neither is present, the poll
                    // was closed without an event and a different message is shown.
                    val eventId = updated.resultEventId ?: updated.event?.id
                    _message.value = if (eventId != null) PollMessage(R.string.polls_event_created)
                    else PollMessage(R.string.polls_closed_done)
                } else {
                    _message.value = PollMessage(PollDialogs.errorRes(response.code()), response.code())
                    if (response.code() == 409) reload()
                }
            } catch (e: Exception) {
                Log.e(TAG, "close failed", e)
                _message.value = PollMessage(R.string.feed_error_network)
            }
        }
    }

    private companion object {
        const val TAG = "PollsVM"
    }
}
