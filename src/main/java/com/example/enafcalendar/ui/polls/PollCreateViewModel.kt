/*
 * Holds the poll-creation form and sends it to the server. The screen edits slots through addSlot,
 * removeSlot and updateSlot, and each of these writes a new list, so observers of slots see every
 * change. Group and title are plain properties the screen sets directly. submit checks only that a
 * group is chosen and drops drafts that draftToUtc turns into null, so calling validationError
 * first is what keeps an incomplete form from being sent. Each outcome stays in result until
 * consumeResult clears it.
 */
package com.example.enafcalendar.ui.polls

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.database.entities.GroupEntity
import com.example.enafcalendar.data.remote.api.ApiService
import com.example.enafcalendar.data.remote.models.CreatePollRequest
import com.example.enafcalendar.data.remote.models.CreatePollSlotRequest
import com.example.enafcalendar.data.repository.GroupRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Form state for creating a poll, including the submit.
 *
 * `slots` is validated with [PollLogic.SlotDraft.isComplete]: an incomplete
 * slot is never submitted. An incomplete form shows a single generic message
 * instead of per-field errors.
 */
@HiltViewModel
class PollCreateViewModel @Inject constructor(
    private val apiService: ApiService,
    private val groupRepository: GroupRepository
) : ViewModel() {

    companion object {
        private const val TAG = "PollCreateVM"
        /**
         * These bounds are shared by the editing methods and validationError: the list starts at
         * two drafts, addSlot stops at five and removeSlot stops at two.
         */
        const val MIN_SLOTS = 2
        const val MAX_SLOTS = 5
    }

    data class SubmitResult(val message: PollMessage, val success: Boolean)

    val groups: LiveData<List<GroupEntity>> = groupRepository.getGroups().asLiveData()

    private val _slots = MutableLiveData<List<PollLogic.SlotDraft>>(
        listOf(PollLogic.SlotDraft(), PollLogic.SlotDraft())
    )
    val slots: LiveData<List<PollLogic.SlotDraft>> = _slots

    private val _submitting = MutableLiveData<Boolean>(false)
    val submitting: LiveData<Boolean> = _submitting

    private val _result = MutableLiveData<SubmitResult?>()
    val result: LiveData<SubmitResult?> = _result

    init {
        // Best-effort refresh of the groups list; failures are only logged.
        viewModelScope.launch {
            try {
                groupRepository.syncGroups()
            } catch (e: Exception) {
                Log.w(TAG, "syncGroups failed", e)
            }
        }
    }

    var selectedGroupId: Int? = null

    var title: String = ""

    fun addSlot() {
        val current = _slots.value ?: emptyList()
        // At five drafts the call does nothing and gives no feedback.
        if (current.size >= MAX_SLOTS) return
        _slots.value = current + PollLogic.SlotDraft()
    }

    fun removeSlot(index: Int) {
        val current = _slots.value ?: emptyList()
        // Removal is refused at the minimum or for an out-of-range index; for example, removing
        // index 1 from a list of two does nothing.
        if (current.size <= MIN_SLOTS || index < 0 || index >= current.size) return
        _slots.value = current.filterIndexed { i, _ -> i != index }
    }

    fun updateSlot(index: Int, transform: (PollLogic.SlotDraft) -> PollLogic.SlotDraft) {
        // transform gets the current draft and its return value replaces it in a fresh copy; a
        // null list or a bad index leaves the state unchanged.
        val current = _slots.value?.toMutableList() ?: return
        if (index < 0 || index >= current.size) return
        current[index] = transform(current[index])
        _slots.value = current
    }

    fun consumeResult() {
        _result.value = null
    }

    /** Validation before submitting: null if the form is valid, otherwise the error-string resource. */
    fun validationError(): Int? {
        // Checks run in order (group, title, slots), so only the first failing one is reported.
        if (selectedGroupId == null) return R.string.poll_create_error_group
        if (title.isBlank()) return R.string.poll_create_error_title
        val drafts = _slots.value ?: emptyList()
        // A count outside 2..5 and an unfinished draft both give the same slots message.
        if (drafts.size !in MIN_SLOTS..MAX_SLOTS || !drafts.all { it.isComplete }) {
            return R.string.poll_create_error_slots
        }
        return null
    }

    /** Sends the request; [zone] is the time zone the slot drafts are read in. */
    fun submit(zone: ZoneId) {
        // Ignores the call while a request is already in flight.
        if (_submitting.value == true) return
        val groupId = selectedGroupId ?: return
        // Each draft becomes a UTC start/end pair read in the given zone. Drafts that convert to
        // null are silently left out of the request.
        val slots = (_slots.value ?: emptyList())
            .mapNotNull { PollLogic.draftToUtc(it, zone) }
        val body = CreatePollRequest(
            groupId,
            title.trim(),
            slots.map { CreatePollSlotRequest(it.first, it.second) }
        )
        viewModelScope.launch {
            _submitting.value = true
            try {
                val response = apiService.createPoll(body)
                if (response.isSuccessful) {
                    _result.value = SubmitResult(
                        PollMessage(R.string.poll_create_done),
                        success = true
                    )
                } else {
                    // A non-success response keeps its status code in the message. For example,
                    // 409 maps through PollDialogs.errorRes to the closed-poll string, and 500
                    // falls to the generic HTTP string.
                    _result.value = SubmitResult(
                        PollMessage(PollDialogs.errorRes(response.code()), response.code()),
                        success = false
                    )
                }
            } catch (e: Exception) {
                // Any thrown exception is reported with the network-error string.
                Log.e(TAG, "createPoll failed", e)
                _result.value = SubmitResult(
                    PollMessage(R.string.feed_error_network),
                    success = false
                )
            } finally {
                // Runs on every outcome, so the form can be submitted again after a failure.
                _submitting.value = false
            }
        }
    }
}
