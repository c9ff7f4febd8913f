/*
 * Exposes group data to the UI and forwards group actions to GroupRepository, running each one on
 * viewModelScope. The group list is a StateFlow over the repository's getGroups flow, while
 * refresh and test loads report progress through syncState. A network failure shows as Offline;
 * any other failure also copies its message into error. loadEnvironmentPeople fetches each group's
 * detail in turn, merges members by userId and publishes both the merged list and a per-group map,
 * and a request counter lets only the newest call publish. Most other actions report through
 * caller-supplied callbacks rather than state, and create, join and leave also resync the groups
 * before calling onSuccess.
 */
package com.example.enafcalendar.ui.groups

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.enafcalendar.data.local.database.entities.GroupEntity
import com.example.enafcalendar.data.remote.models.CalendarData
import com.example.enafcalendar.data.remote.models.GroupMemberData
import com.example.enafcalendar.data.remote.models.InviteLinkResponse
import com.example.enafcalendar.data.remote.models.MyMembership
import com.example.enafcalendar.data.repository.GroupRepository
import com.example.enafcalendar.utils.NetworkUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class GroupsViewModel @Inject constructor(
    private val groupRepository: GroupRepository
) : ViewModel() {

    private companion object {
        const val TAG = "GroupsVM"
    }

    /**
     * Groups list from the repository, shared while there are subscribers.
     */
    val groups: StateFlow<List<GroupEntity>> = groupRepository.getGroups()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyList()
        )

    /**
     * Starts as Loading, so a screen sees Loading until refreshGroups or loadTestGroups settles
     * it, or loadEnvironmentPeople hits a network error.
     */
    private val _syncState = MutableStateFlow<com.example.enafcalendar.ui.common.UiState<Unit>>(
        com.example.enafcalendar.ui.common.UiState.Loading
    )
    val syncState: StateFlow<com.example.enafcalendar.ui.common.UiState<Unit>> = _syncState

    /**
     * Holds only the last non-network sync failure message and stays set until clearError; the
     * callback-based actions never write it.
     */
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error
    fun clearError() { _error.value = null }

    /**
     * A network exception, as judged by NetworkUtils, sets Offline and leaves error untouched. Any
     * other exception sets Error with its message, or "Unknown error" when the message is null,
     * and puts the same text into error.
     */
    private fun markSyncFailure(e: Exception) {
        if (NetworkUtils.isNetworkException(e)) {
            _syncState.value = com.example.enafcalendar.ui.common.UiState.Offline
        } else {
            val message = e.message ?: "Unknown error"
            _syncState.value = com.example.enafcalendar.ui.common.UiState.Error(message)
            _error.value = message
        }
    }

    /**
     * Union of members across all the given groups,
     * deduplicated by userId (the first-seen entry is kept).
     */
    private val _environmentPeople = MutableStateFlow<List<GroupMemberData>>(emptyList())
    val environmentPeople: StateFlow<List<GroupMemberData>> = _environmentPeople
    /**
     * Compared as a set, so the same groups in another order or repeated count as already loaded:
     * [1, 2] and then [2, 1, 1] both give {1, 2}, and the second call returns at once.
     */
    private var environmentPeopleLoadedFor: Set<Int> = emptySet()
    /** Counts environment loads, so only the latest one publishes its results. */
    private var environmentPeopleRequest = 0

    /** groupId → members map. */
    private val _groupMembers = MutableStateFlow<Map<Int, List<GroupMemberData>>>(emptyMap())
    val groupMembers: StateFlow<Map<Int, List<GroupMemberData>>> = _groupMembers

    /** Load the environment (union) of people from members of all the given groups.
     *  Afterwards [groupMembers] is also filled per group. */
    fun loadEnvironmentPeople(groups: List<GroupEntity>) {
        val ids = groups.map { it.id }.toSet()
        // An empty group list returns without clearing previously published people or members.
        if (ids.isEmpty() || ids == environmentPeopleLoadedFor) return
        // Recorded before the fetch starts, so a repeat call with the same ids while the first is
        // still running returns instead of launching a second load.
        environmentPeopleLoadedFor = ids
        // Each accepted call takes the next number. If calls for {1} and then {1, 2} get 1 and 2,
        // and the first finishes last, it sees 1 != 2 and drops its results.
        val request = ++environmentPeopleRequest
        viewModelScope.launch {
            try {
                val members = LinkedHashMap<Int, GroupMemberData>()
                val membersPerGroup = LinkedHashMap<Int, List<GroupMemberData>>()
                // Groups are fetched one after another. A failed detail result or null members
                // gives that group an empty list instead of stopping the loop; only a thrown
                // exception reaches the catch.
                groups.forEach { group ->
                    val list = groupRepository.getGroupDetail(group.id.toString()).getOrNull()?.members
                        ?: emptyList()
                    membersPerGroup[group.id] = list
                    // putIfAbsent with a LinkedHashMap keeps the first entry per userId in input
                    // order. If user 7 is in groups 1 and 2, the member data from group 1 is kept.
                    list.forEach { m -> members.putIfAbsent(m.userId, m) }
                }
                // Checked after all fetches finish, so a superseded load publishes neither the
                // merged list nor the per-group map.
                if (request != environmentPeopleRequest) return@launch
                _environmentPeople.value = members.values.toList()
                // Replaces the whole map instead of merging, so groups missing from this call's
                // list disappear from groupMembers.
                _groupMembers.value = membersPerGroup
            } catch (e: Exception) {
                Log.w(TAG, "loadEnvironmentPeople failed", e)
                // Allow a retry on the next call.
                if (request == environmentPeopleRequest) environmentPeopleLoadedFor = emptySet()
                // Offline path
                if (NetworkUtils.isNetworkException(e)) {
                    _syncState.value = com.example.enafcalendar.ui.common.UiState.Offline
                }
            }
        }
    }

    /** Refresh groups from network */
    fun refreshGroups() {
        viewModelScope.launch {
            // Set inside the coroutine before the sync, so every refresh passes through Loading
            // again, even after an earlier Content or Offline.
            _syncState.value = com.example.enafcalendar.ui.common.UiState.Loading
            try {
                groupRepository.syncGroups()
                _syncState.value = com.example.enafcalendar.ui.common.UiState.Content(Unit)
            } catch (e: Exception) {
                Log.e(TAG, "refreshGroups failed", e)
                markSyncFailure(e)
            }
        }
    }

    /**
     * Unlike refreshGroups, this never sets Loading first, so syncState goes straight from its
     * current value to Content or a failure state.
     */
    fun loadTestGroups() {
        viewModelScope.launch {
            try {
                groupRepository.loadTestGroups()
                _syncState.value = com.example.enafcalendar.ui.common.UiState.Content(Unit)
            } catch (e: Exception) {
                Log.e(TAG, "loadTestGroups failed", e)
                markSyncFailure(e)
            }
        }
    }

    /** Create group */
    fun createGroup(
        name: String,
        description: String?,
        groupType: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                // Failures arrive in two ways: a failed Result goes to onFailure, and an exception
                // thrown by the call goes to the catch. Both give onError a message, with "Unknown
                // error" as fallback. The resync after success is wrapped in runCatching, so its
                // failure neither blocks onSuccess nor reaches onError, and it never updates
                // syncState.
                groupRepository.createGroup(name, description, groupType).fold(
                    onSuccess = {
                        runCatching { groupRepository.syncGroups() }
                        onSuccess()
                    },
                    onFailure = { onError(it.message ?: "Unknown error") }
                )
            } catch (e: Exception) {
                Log.e(TAG, "createGroup failed", e)
                onError(e.message ?: "Unknown error")
            }
        }
    }

    /** Join by invite code */
    fun joinGroup(
        inviteCode: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                // Same flow as createGroup: a failed resync is ignored, and onSuccess runs only
                // after the resync attempt has finished.
                groupRepository.joinGroup(inviteCode).fold(
                    onSuccess = {
                        runCatching { groupRepository.syncGroups() }
                        onSuccess()
                    },
                    onFailure = { onError(it.message ?: "Unknown error") }
                )
            } catch (e: Exception) {
                Log.e(TAG, "joinGroup failed", e)
                onError(e.message ?: "Unknown error")
            }
        }
    }

    /** Load group details */
    fun loadGroupDetail(
        groupId: String,
        onMembers: (List<GroupMemberData>) -> Unit,
        onError: (String) -> Unit,
        onCalendarsLoaded: (List<CalendarData>) -> Unit = {}
    ) {
        viewModelScope.launch {
            try {
                // Null members or calendars are passed on as empty lists. onCalendarsLoaded is a
                // no-op unless the caller supplies one.
                groupRepository.getGroupDetail(groupId).fold(
                    onSuccess = { response ->
                        onMembers(response.members ?: emptyList())
                        onCalendarsLoaded(response.calendars ?: emptyList())
                    },
                    onFailure = { onError(it.message ?: "Unknown error") }
                )
            } catch (e: Exception) {
                // Unlike create, join and leave, this path logs nothing before calling onError.
                onError(e.message ?: "Unknown error")
            }
        }
    }

    /** Edit group */
    fun updateGroup(
        groupId: String,
        name: String,
        description: String?,
        groupType: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                // No resync follows a successful edit, so the groups flow shows the change only
                // after a later sync. The fallback text here is a Russian literal, not "Unknown
                // error".
                groupRepository.updateGroup(groupId, name, description, groupType).fold(
                    onSuccess = { onSuccess() },
                    onFailure = { onError(it.message ?: "Неизвестная ошибка") }
                )
            } catch (e: Exception) {
                onError(e.message ?: "Неизвестная ошибка")
            }
        }
    }

    /** Refresh invite code */
    fun refreshInviteCode(
        groupId: String,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                // onSuccess receives the String that the repository's success result carries.
                groupRepository.refreshInviteCode(groupId).fold(
                    onSuccess = { onSuccess(it) },
                    onFailure = { onError(it.message ?: "Неизвестная ошибка") }
                )
            } catch (e: Exception) {
                onError(e.message ?: "Неизвестная ошибка")
            }
        }
    }

    /** Remove a member from the group */
    fun removeMember(
        groupId: String,
        userId: Int,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                groupRepository.removeMember(groupId, userId).fold(
                    onSuccess = { onSuccess() },
                    onFailure = { onError(it.message ?: "Неизвестная ошибка") }
                )
            } catch (e: Exception) {
                onError(e.message ?: "Неизвестная ошибка")
            }
        }
    }

    /** Change group member role */
    fun updateMemberRole(
        groupId: String,
        userId: Int,
        role: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                groupRepository.updateMemberRole(groupId, userId, role).fold(
                    onSuccess = { onSuccess() },
                    onFailure = { onError(it.message ?: "Неизвестная ошибка") }
                )
            } catch (e: Exception) {
                onError(e.message ?: "Неизвестная ошибка")
            }
        }
    }

    /** Set current user's group color */
    fun setMyMemberColor(
        groupId: String,
        color: String?,
        onSuccess: (List<GroupMemberData>) -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                // A null color is passed to the repository as is, and onSuccess gets the member
                // list from the success result.
                groupRepository.setMyMemberColor(groupId, color).fold(
                    onSuccess = { onSuccess(it) },
                    onFailure = { onError(it.message ?: "Неизвестная ошибка") }
                )
            } catch (e: Exception) {
                onError(e.message ?: "Неизвестная ошибка")
            }
        }
    }

    fun loadInviteLink(
        groupId: String,
        onSuccess: (InviteLinkResponse) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        viewModelScope.launch {
            // No try/catch here: only failures wrapped in the Result reach onError, as the
            // Throwable itself rather than a message. An exception thrown by the call is not
            // caught in this method.
            groupRepository.getInviteLink(groupId).fold(onSuccess, onError)
        }
    }

    /**
     * onError defaults to a no-op, so a failed lookup goes unreported unless the caller passes a
     * handler.
     */
    fun loadMyMembership(groupId: String, onResult: (MyMembership?) -> Unit, onError: (Throwable) -> Unit = {}) {
        viewModelScope.launch {
            groupRepository.getMyMembership(groupId).fold(onResult, onError)
        }
    }

    fun setPersonalAsBusy(
        groupId: String,
        value: Boolean,
        onSuccess: (MyMembership?) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        viewModelScope.launch {
            // Both callbacks are passed straight to fold, so the caller gets the returned
            // membership or the raw Throwable.
            groupRepository.setPersonalAsBusy(groupId, value).fold(onSuccess, onError)
        }
    }

    /** Generate a password reset code for a member */
    fun resetMemberPasswordCode(
        groupId: String,
        userId: Int,
        onSuccess: (com.example.enafcalendar.data.remote.models.ResetCodeResponse) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        viewModelScope.launch {
            // Same direct fold as loadInviteLink: only a failure returned as a Result is routed to
            // onError.
            groupRepository.resetMemberPasswordCode(groupId, userId).fold(onSuccess, onError)
        }
    }

    /** Leave group */
    fun leaveGroup(
        groupId: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                // The resync runs before onSuccess, so the callback fires after the stored groups
                // have had a chance to refresh. A failed resync is still swallowed.
                groupRepository.leaveGroup(groupId).fold(
                    onSuccess = {
                        runCatching { groupRepository.syncGroups() }
                        onSuccess()
                    },
                    onFailure = { onError(it.message ?: "Unknown error") }
                )
            } catch (e: Exception) {
                Log.e(TAG, "leaveGroup failed", e)
                onError(e.message ?: "Unknown error")
            }
        }
    }
}
