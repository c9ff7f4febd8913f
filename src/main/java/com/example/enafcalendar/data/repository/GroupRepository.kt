/*
 * Connects the remote group API with the local group cache. Reads come from the DAO as a Flow, and
 * writes go to the server first, touching the cache only after a successful response. syncGroups
 * makes the cache match the server's list, and updateGroup and refreshInviteCode call it after
 * they succeed. Each other network method returns a Result: known HTTP status codes become
 * localized messages through fail, and thrown exceptions become failures instead of propagating.
 * getGroupDetails returns null instead.
 */
package com.example.enafcalendar.data.repository

import android.util.Log
import androidx.annotation.StringRes
import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.database.dao.GroupDao
import com.example.enafcalendar.data.local.database.entities.GroupEntity
import com.example.enafcalendar.data.remote.api.ApiService
import com.example.enafcalendar.data.remote.models.CreateGroupRequest
import com.example.enafcalendar.data.remote.models.GroupMemberData
import com.example.enafcalendar.data.remote.models.GroupResponse
import com.example.enafcalendar.data.remote.models.InviteLinkResponse
import com.example.enafcalendar.data.remote.models.JoinGroupRequest
import com.example.enafcalendar.data.remote.models.MyMembership
import com.example.enafcalendar.data.remote.models.ResetCodeResponse
import com.example.enafcalendar.data.remote.models.SetMemberColorRequest
import com.example.enafcalendar.data.remote.models.SetPersonalAsBusyRequest
import com.example.enafcalendar.data.remote.models.UpdateGroupRequest
import com.example.enafcalendar.data.remote.models.UpdateMemberRoleRequest
import com.example.enafcalendar.utils.App
import com.example.enafcalendar.utils.DateTimeFmt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * Keeps no mutable state of its own. The DAO is the only shared store, so every cache write made
 * here changes what collectors of getGroups observe.
 */
class GroupRepository(
    private val apiService: ApiService,
    private val groupDao: GroupDao
) {

    private companion object {
        /**
         * Used only by the Log.w calls in syncGroups and getGroupDetails.
         */
        const val TAG = "GroupRepo"
    }

    /** Локализованная ошибка из строкового ресурса (`group_err_*` и др.). */
    private fun fail(@StringRes resId: Int, vararg formatArgs: Any): Result<Nothing> =
        Result.failure(Exception(App.getInstance().getString(resId, *formatArgs)))

    /**
     * Makes no network call. Collectors see only cached rows, and syncGroups or the write methods
     * must run to change them.
     */
    fun getGroups(): Flow<List<GroupEntity>> {
        return groupDao.getAllGroups()
    }

    /** То же, что [getGroups], в форме свойства; @get:JvmName разводит JVM-имена. */
    @get:JvmName("groupsFlow")
    val groups: Flow<List<GroupEntity>> get() = getGroups()

    /**
     * Unlike the other network methods, this one does not wrap errors in Result. A non-2xx
     * response is only logged and the call returns normally, while a thrown exception is logged
     * and rethrown, so callers must catch it.
     */
    suspend fun syncGroups(): Unit {
        try {
            val response = apiService.getGroups()
            if (response.isSuccessful) {
                // A successful response with no body or no groups field gives an empty list, so
                // nothing is inserted.
                val groups = response.body()?.groups ?: emptyList()
                val entities = groups.map { group ->
                    GroupEntity(
                        id = group.id,
                        name = group.name,
                        description = group.description,
                        groupType = group.groupType,
                        inviteCode = group.inviteCode,
                        createdAt = group.createdAt,
                        updatedAt = group.updatedAt
                    )
                }
                // Inserting before pruning means the snapshot read below already includes the
                // server's rows. How a row with an existing id is treated depends on the DAO
                // insert.
                groupDao.insertGroups(entities)
                // Cached groups the server no longer lists are removed, but only when the server
                // actually sent a groups list.
                if (response.body()?.groups != null) {
                    // Example: the server lists ids 1 and 3 while the cache holds 1, 2 and 3. The
                    // set is {1, 3}, so only group 2 is deleted. A present but empty list gives an
                    // empty set and deletes every cached group.
                    val serverIds = entities.map { it.id }.toSet()
                    // first() takes one current snapshot of the flow instead of collecting it, so
                    // this step finishes instead of waiting for further emissions.
                    groupDao.getAllGroups().first()
                        .filter { it.id !in serverIds }
                        .forEach { groupDao.deleteGroupById(it.id) }
                }
            } else {
                Log.w(TAG, "syncGroups: HTTP ${response.code()}")
            }
        } catch (e: Exception) {
            Log.w(TAG, "syncGroups failed", e)
            // Rethrowing after the log lets updateGroup and refreshInviteCode tell a failed sync
            // apart from a successful one.
            throw e
        }
    }

    suspend fun createGroup(name: String, description: String?, type: String): Result<GroupEntity> {
        return try {
            // A 2xx response with a null body fails with "Empty response body", and a non-2xx
            // response fails with "API error: <code>". Neither message is localized, unlike the
            // ones produced by fail.
            val response = apiService.createGroup(CreateGroupRequest(name, description, type))
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    val entity = GroupEntity(
                        id = body.id,
                        name = body.name,
                        description = body.description,
                        groupType = body.groupType,
                        inviteCode = body.inviteCode,
                        createdAt = body.createdAt,
                        updatedAt = body.updatedAt
                    )
                    // The group is cached only after the server confirms it, so a failed create
                    // leaves the cache unchanged.
                    groupDao.insertGroups(listOf(entity))
                    Result.success(entity)
                } else {
                    Result.failure(Exception("Empty response body"))
                }
            } else {
                Result.failure(Exception("API error: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun joinGroup(inviteCode: String): Result<GroupEntity> {
        return try {
            // The entity is built from the server's response, so the cached inviteCode is whatever
            // the server returns, not necessarily the code the caller typed.
            val response = apiService.joinGroup(JoinGroupRequest(inviteCode))
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    val entity = GroupEntity(
                        id = body.id,
                        name = body.name,
                        description = body.description,
                        groupType = body.groupType,
                        inviteCode = body.inviteCode,
                        createdAt = body.createdAt,
                        updatedAt = body.updatedAt
                    )
                    groupDao.insertGroups(listOf(entity))
                    Result.success(entity)
                } else {
                    Result.failure(Exception("Empty response body"))
                }
            } else {
                Result.failure(Exception("API error: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun leaveGroup(groupId: String): Result<Unit> {
        return try {
            val response = apiService.leaveGroup(groupId)
            when {
                response.isSuccessful -> {
                    // The cache uses Int ids while the API takes a String. For example, "42"
                    // deletes row 42, and a non-numeric id becomes -1.
                    val groupIdInt = groupId.toIntOrNull() ?: -1
                    groupDao.deleteGroupById(groupIdInt)
                    Result.success(Unit)
                }
                // Known statuses map to specific localized messages. Any other code is passed as
                // the format argument of error_server_code.
                response.code() == 400 -> fail(R.string.group_err_sole_admin)
                response.code() == 404 -> fail(R.string.group_err_not_member)
                else -> fail(R.string.error_server_code, response.code())
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /** Удалить участника группы. */
    suspend fun removeMember(groupId: String, userId: Int): Result<Unit> {
        return try {
            // Only the server is changed here. The local group cache is not touched, because it
            // holds groups, not members.
            val response = apiService.removeGroupMember(groupId, userId)
            when {
                response.isSuccessful -> Result.success(Unit)
                // The same status code means different things per endpoint: here 400 maps to the
                // last-admin message, while in leaveGroup it maps to the sole-admin message.
                response.code() == 400 -> fail(R.string.group_err_last_admin_remove)
                response.code() == 403 -> fail(R.string.group_err_remove_forbidden)
                response.code() == 404 -> fail(R.string.member_reset_code_not_found)
                else -> fail(R.string.error_server_code, response.code())
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /** Сменить роль участника группы. */
    suspend fun updateMemberRole(groupId: String, userId: Int, role: String): Result<Unit> {
        return try {
            // The role string is sent as given and is not checked locally; a 400 from the server
            // maps to group_err_bad_role.
            val response = apiService.updateGroupMemberRole(groupId, userId,
                UpdateMemberRoleRequest(role = role))
            when {
                response.isSuccessful -> Result.success(Unit)
                response.code() == 400 -> fail(R.string.group_err_bad_role)
                response.code() == 403 -> fail(R.string.group_err_role_forbidden)
                response.code() == 404 -> fail(R.string.member_reset_code_not_found)
                else -> fail(R.string.error_server_code, response.code())
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Задать свой цвет в группе. Возвращает актуальный список участников
     * (пустой, если тело ответа отсутствует).
     */
    suspend fun setMyMemberColor(groupId: String, color: String?): Result<List<GroupMemberData>> {
        return try {
            val response = apiService.setMyMemberColor(groupId, SetMemberColorRequest(color))
            if (response.isSuccessful) {
                // A 2xx response with no body or no members field still succeeds, with an empty
                // list.
                Result.success(response.body()?.members ?: emptyList())
            } else when (response.code()) {
                400 -> fail(R.string.group_err_bad_color)
                404 -> fail(R.string.group_err_not_member)
                else -> fail(R.string.error_server_code, response.code())
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Изменить имя, описание и тип группы.
     *
     * При успехе локальный кэш групп освежается через [syncGroups] (best-effort — ошибка
     * синхронизации не влияет на результат операции).
     */
    suspend fun updateGroup(
        groupId: String,
        name: String,
        description: String?,
        groupType: String?
    ): Result<Unit> = try {
        // The cache is refreshed only on the success branch, so a rejected edit never triggers a
        // sync.
        val response = apiService.updateGroup(
            groupId, UpdateGroupRequest(name, description, groupType))
        when {
            response.isSuccessful -> {
                // Catching here keeps a failed sync from turning the completed edit into a
                // failure; the cache may stay stale until the next sync.
                try { syncGroups() } catch (_: Throwable) { /* best effort */ }
                Result.success(Unit)
            }
            response.code() == 404 -> fail(R.string.group_err_edit_unsupported)
            response.code() == 403 -> fail(R.string.group_err_edit_forbidden)
            else -> fail(R.string.error_server_code, response.code())
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Перегенерировать инвайт-код группы. При успехе локальный кэш освежается через
     * [syncGroups] (best-effort) и возвращается новый код из ответа (либо из вложенного
     * `group.inviteCode`).
     */
    suspend fun refreshInviteCode(groupId: String): Result<String> = try {
        val response = apiService.refreshInviteCode(groupId)
        when {
            response.isSuccessful -> {
                val body = response.body()
                // The top-level inviteCode wins. The nested group.inviteCode is used only when the
                // top-level one is null, and a 2xx response with neither fails with
                // group_err_no_new_code.
                val newCode = body?.inviteCode ?: body?.group?.inviteCode
                if (newCode == null) {
                    fail(R.string.group_err_no_new_code)
                } else {
                    // The sync runs only once a new code is known, so a response without a code
                    // leaves the cache as it was.
                    try { syncGroups() } catch (_: Throwable) { /* best effort */ }
                    Result.success(newCode)
                }
            }
            response.code() == 404 -> fail(R.string.group_err_refresh_unsupported)
            response.code() == 403 -> fail(R.string.group_err_refresh_forbidden)
            else -> fail(R.string.error_server_code, response.code())
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    /** Ссылка-приглашение в группу. */
    suspend fun getInviteLink(groupId: String): Result<InviteLinkResponse> = try {
        val response = apiService.getInviteLink(groupId)
        // takeIf makes a present body count only on a 2xx response. A 2xx response with a null
        // body also fails, with GroupApiException built from that 2xx code.
        response.body()?.takeIf { response.isSuccessful }?.let { Result.success(it) }
            ?: Result.failure(GroupApiException(response.code()))
    } catch (e: Exception) {
        Result.failure(e)
    }

    /** Своё членство в группе (`myMembership` из ответа v3); null, если его в ответе нет. */
    suspend fun getMyMembership(groupId: String): Result<MyMembership?> = try {
        val response = apiService.getGroupV3(groupId)
        // A 2xx response without a body or without myMembership succeeds with null, so callers
        // must handle null separately from failure.
        if (response.isSuccessful) Result.success(response.body()?.myMembership)
        else Result.failure(GroupApiException(response.code()))
    } catch (e: Exception) {
        Result.failure(e)
    }

    /** Переключить «Поделиться занятостью». Возвращает актуальный `myMembership` из ответа. */
    suspend fun setPersonalAsBusy(groupId: String, personalAsBusy: Boolean): Result<MyMembership?> = try {
        val response = apiService.setMyVisibility(groupId,
            SetPersonalAsBusyRequest(personalAsBusy = personalAsBusy))
        // The new state is taken from the response body, not echoed from the argument. A success
        // can therefore carry null.
        if (response.isSuccessful) Result.success(response.body()?.myMembership)
        else Result.failure(GroupApiException(response.code()))
    } catch (e: Exception) {
        Result.failure(e)
    }

    /** Сгенерировать код сброса пароля для участника группы; пустой код считается ошибкой. */
    suspend fun resetMemberPasswordCode(groupId: String, userId: Int): Result<ResetCodeResponse> = try {
        val response = apiService.resetMemberPasswordCode(groupId, userId)
        val body = response.body()
        // Example: a 200 response whose code is "  " is blank and fails with
        // GroupApiException(200), as does a 200 response with no body.
        if (response.isSuccessful && body?.code?.isNotBlank() == true) Result.success(body)
        else Result.failure(GroupApiException(response.code()))
    } catch (e: Exception) {
        Result.failure(e)
    }

    /** Детали одной группы. */
    suspend fun getGroupDetail(groupId: String): Result<GroupResponse> = try {
        val response = apiService.getGroup(groupId)
        // Same success rule as getInviteLink, but failures use a plain Exception with the status
        // code instead of GroupApiException.
        response.body()?.takeIf { response.isSuccessful }?.let { Result.success(it) }
            ?: Result.failure(Exception("API error: ${response.code()}"))
    } catch (e: Exception) {
        Result.failure(e)
    }

    /** Детали одной группы; null при ошибке сети или неуспешном ответе. */
    suspend fun getGroupDetails(groupId: String): GroupResponse? {
        return try {
            val response = apiService.getGroup(groupId)
            // A non-2xx response and a 2xx response without a body both give null, so the caller
            // cannot tell them apart; only the exception path is logged.
            if (response.isSuccessful) response.body() else null
        } catch (e: Exception) {
            Log.w(TAG, "getGroupDetails failed for $groupId", e)
            null
        }
    }

    suspend fun loadTestGroups() {
        val nowIso = DateTimeFmt.nowIsoLocal()
        // All three groups share one timestamp from a single nowIsoLocal call and use fixed ids 1
        // to 3.
        val testGroups = listOf(
            GroupEntity(
                id = 1,
                name = "Семья",
                description = "Семейная группа для координации",
                groupType = "family",
                inviteCode = "FAM123",
                createdAt = nowIso,
                updatedAt = nowIso
            ),
            GroupEntity(
                id = 2,
                name = "Работа",
                description = "Рабочая команда",
                groupType = "work",
                inviteCode = "WRK456",
                createdAt = nowIso,
                updatedAt = nowIso
            ),
            GroupEntity(
                id = 3,
                name = "Друзья",
                description = "Планирование встреч с друзьями",
                groupType = "friends",
                inviteCode = "FRN789",
                createdAt = nowIso,
                updatedAt = nowIso
            )
        )
        // Written only to the local cache, not the server, so a later syncGroups deletes any of
        // these ids the server does not list.
        groupDao.insertGroups(testGroups)
    }
}
