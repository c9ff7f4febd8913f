/*
 * Backs the settings screen by mirroring locally stored preferences into LiveData and syncing the
 * profile, timezone, birthday, account notification settings and sessions with the backend. Most
 * setters write the LiveData first and then persist the value. Network operations run in
 * viewModelScope, toggle the shared loading flag, put a localized message into the error LiveData
 * and report back through optional callbacks. Construction immediately starts loading the profile
 * and the calendar list. Logout runs a fixed sequence: server call, system calendar and account
 * cleanup, cache clearing, then preferences reset.
 */
package com.example.enafcalendar.ui.settings

import android.content.Context
import android.util.Log
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.enafcalendar.R
import com.example.enafcalendar.account.EnafAccountManager
import com.example.enafcalendar.data.local.database.AppDatabase
import com.example.enafcalendar.data.local.database.entities.CalendarEntity
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.data.remote.api.ApiService
import com.example.enafcalendar.data.remote.models.AppVersionInfo
import com.example.enafcalendar.data.remote.models.LogoutRequest
import com.example.enafcalendar.data.remote.models.MobileNotificationSettings
import com.example.enafcalendar.data.remote.models.QuietHours
import com.example.enafcalendar.data.remote.models.ReminderOption
import com.example.enafcalendar.data.remote.models.SessionData
import com.example.enafcalendar.data.remote.models.SummarySettings
import com.example.enafcalendar.data.remote.models.TelegramLinkCodeResponse
import com.example.enafcalendar.data.remote.models.UpdateBirthdayRequest
import com.example.enafcalendar.data.remote.models.UpdateMobileSettingsRequest
import com.example.enafcalendar.data.remote.models.UpdateTimezoneRequest
import com.example.enafcalendar.data.repository.EventRepository
import com.example.enafcalendar.notifications.ReminderScheduler
import com.example.enafcalendar.notifications.ServerReminderPlan
import com.example.enafcalendar.utils.CalendarProviderHelper
import com.example.enafcalendar.utils.NetworkUtils
import com.example.enafcalendar.utils.SyncScheduler
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Hilt injects an application Context, not an Activity one, so holding it here does not keep a
 * screen alive; it is used for string resources, scheduling and Calendar Provider work.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val preferencesManager: PreferencesManager,
    private val apiService: ApiService,
    private val database: AppDatabase,
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * Resolves a string resource through the application context, formatting any args into it.
     */
    private fun str(@StringRes id: Int, vararg args: Any) = context.getString(id, *args)
    /** Текст ошибки: префикс операции + сообщение об исключении. */
    private fun failText(@StringRes prefixRes: Int, e: Exception): String =
        str(R.string.error_with_prefix, str(prefixRes), NetworkUtils.userMessage(e, TAG))
    
    /**
     * TAG labels log lines and is also passed to NetworkUtils.userMessage when an exception is
     * turned into user text.
     */
    private companion object {
        // Shared by every Log call in this class.
        const val TAG = "SettingsVM"
    }
    
    // Notification settings
    private val _notificationsEnabled = MutableLiveData(preferencesManager.getNotificationsEnabled())
    /**
     * Like the other preference-backed fields, the initial value is read synchronously at
     * construction, so the UI shows the stored value before any network call finishes.
     */
    val notificationsEnabled: LiveData<Boolean> = _notificationsEnabled
    
    private val _defaultReminderMinutes = MutableLiveData(preferencesManager.getDefaultReminderMinutes())
    val defaultReminderMinutes: LiveData<Int> = _defaultReminderMinutes
    
    private val _soundEnabled = MutableLiveData(preferencesManager.getSoundEnabled())
    val soundEnabled: LiveData<Boolean> = _soundEnabled
    
    // Account-level notification settings (from backend)
    private val _accountReminders = MutableLiveData<List<ReminderOption>>(emptyList())
    /**
     * Stays empty until loadAccountNotificationSettings gets a successful response; a response
     * without notification settings also yields an empty list.
     */
    val accountReminders: LiveData<List<ReminderOption>> = _accountReminders
    
    private val _accountSummary = MutableLiveData<SummarySettings?>(null)
    /**
     * Null means not loaded yet, or the server sent no summary block.
     */
    val accountSummary: LiveData<SummarySettings?> = _accountSummary
    
    private val _accountQuietHours = MutableLiveData<QuietHours?>(null)
    /**
     * Null means not loaded yet, or the server sent no quiet hours.
     */
    val accountQuietHours: LiveData<QuietHours?> = _accountQuietHours

    private val _accountChannel = MutableLiveData<String?>(null)
    /**
     * Read from the response's top-level notificationChannel, not from the notification settings
     * object.
     */
    val accountChannel: LiveData<String?> = _accountChannel
    
    private val _accountSettingsLoaded = MutableLiveData(false)
    /**
     * Set to true only after a successful load and never reset to false in this class.
     */
    val accountSettingsLoaded: LiveData<Boolean> = _accountSettingsLoaded
    
    // Sync settings
    private val _autoSyncEnabled = MutableLiveData(preferencesManager.getAutoSyncEnabled())
    val autoSyncEnabled: LiveData<Boolean> = _autoSyncEnabled
    
    private val _syncIntervalMinutes = MutableLiveData(preferencesManager.getSyncIntervalMinutes())
    val syncIntervalMinutes: LiveData<Int> = _syncIntervalMinutes
    
    private val _lastSyncTime = MutableLiveData(preferencesManager.getLastSyncTime())
    val lastSyncTime: LiveData<Long> = _lastSyncTime
    
    // Other settings
    private val _weekStartDay = MutableLiveData(preferencesManager.getWeekStartDay())
    val weekStartDay: LiveData<Int> = _weekStartDay
    
    private val _userTimezone = MutableLiveData(preferencesManager.getUserTimezone())
    val userTimezone: LiveData<String> = _userTimezone
    
    // Account
    private val _userName = MutableLiveData(preferencesManager.getUserName())
    val userName: LiveData<String> = _userName
    
    private val _userEmail = MutableLiveData(preferencesManager.getUserEmail())
    val userEmail: LiveData<String> = _userEmail
    
    private val _userBirthday = MutableLiveData(preferencesManager.getUserBirthday())
    val userBirthday: LiveData<String> = _userBirthday

    private val _telegramLinked = MutableLiveData<Boolean?>(null)
    /**
     * Null means unknown; it becomes true or false after getMe, and true after a 409 from
     * requestTelegramLinkCode.
     */
    val telegramLinked: LiveData<Boolean?> = _telegramLinked

    private val _defaultCalendarId = MutableLiveData(preferencesManager.getDefaultCalendarId())
    val defaultCalendarId: LiveData<Int> = _defaultCalendarId
    
    private val _calendars = MutableLiveData<List<CalendarEntity>>(emptyList())
    /**
     * Filled once from a single database snapshot, so later database changes do not show up here.
     */
    val calendars: LiveData<List<CalendarEntity>> = _calendars
    
    private val _sessions = MutableLiveData<List<SessionData>>(emptyList())
    val sessions: LiveData<List<SessionData>> = _sessions
    
    private val _isLoggedIn = MutableLiveData(preferencesManager.isLoggedIn())
    /**
     * Set to false at the end of logout; nothing in this class sets it back to true.
     */
    val isLoggedIn: LiveData<Boolean> = _isLoggedIn
    
    private val _loading = MutableLiveData(false)
    /**
     * One flag shared by several operations: each sets it true when it starts and false when it
     * ends, whichever operation ends first.
     */
    val loading: LiveData<Boolean> = _loading
    
    private val _error = MutableLiveData<String?>(null)
    /**
     * Holds the last error message; it is replaced by each new failure and reset only by
     * clearError.
     */
    val error: LiveData<String?> = _error
    
    /**
     * The two loads run as independent coroutines, so their results can arrive in either order.
     */
    init {
        loadUserInfo()
        loadCalendars()
    }
    
    /** Обновить имя/email профиля (например после выхода из редактирования). */
    fun refreshProfile() {
        // Calls getMe again, which overwrites the name, email, Telegram state, birthday and
        // timezone with the server values.
        loadUserInfo()
    }

    /**
     * Проверить обновление приложения.
     * Результат через callback: (versionInfo, errorMessage).
     */
    fun checkAppUpdate(onResult: (AppVersionInfo?, String?) -> Unit) {
        // The callback runs inside the coroutine, so it is invoked on the scope's main-thread
        // dispatcher.
        viewModelScope.launch {
            try {
                val response = apiService.getAppVersion()
                // Success needs a 2xx status and a body whose versionCode is non-null and greater
                // than 0. For example, a 200 response with versionCode 0 goes to the else branch,
                // and the message carries code 200.
                if (response.isSuccessful && response.body()?.versionCode != null
                    && response.body()!!.versionCode!! > 0) {
                    onResult(response.body(), null)
                } else {
                    // The HTTP status code is formatted into the message.
                    onResult(null, str(R.string.update_channel_unavailable, response.code()))
                }
            } catch (e: Exception) {
                Log.w(TAG, "checkAppUpdate failed", e)
                // Connectivity failures get a "no connection" text; any other exception, such as a
                // parsing failure, gets the "read failed" text.
                onResult(
                    null,
                    if (NetworkUtils.isNetworkException(e)) str(R.string.update_no_connection)
                    else str(R.string.update_read_failed)
                )
            }
        }
    }

    /**
     * Запросить код привязки Telegram. onResult(response, error).
     * Успех только при наличии code; 409 — аккаунт уже привязан.
     */
    fun requestTelegramLinkCode(onResult: (TelegramLinkCodeResponse?, String?) -> Unit) {
        viewModelScope.launch {
            try {
                val response = apiService.requestTelegramLinkCode()
                // Аккаунт уже привязан к Telegram.
                if (response.code() == 409) {
                    _telegramLinked.value = true
                    onResult(null, str(R.string.settings_telegram_already_linked))
                } else if (response.isSuccessful && response.body()?.code != null) {
                    onResult(response.body(), null)
                } else {
                    // The message includes the HTTP status code.
                    onResult(null, str(R.string.member_reset_code_error, response.code()))
                }
            } catch (e: Exception) {
                // Unlike failText, no operation prefix is added here; only the NetworkUtils
                // message is passed.
                onResult(null, NetworkUtils.userMessage(e, TAG))
            }
        }
    }

    /**
     * A non-2xx response changes no state and sets no error; only the loading flag is cleared.
     */
    private fun loadUserInfo() {
        viewModelScope.launch {
            _loading.value = true
            try {
                val response = apiService.getMe()
                if (response.isSuccessful) {
                    // Профиль пользователя и его настройки (timezone).
                    val user = response.body()?.user
                    // The user and settings blocks are handled separately, so either one can be
                    // missing without affecting the other.
                    val settings = response.body()?.settings

                    if (user != null) {
                        // The same display name goes to LiveData and to preferences, so the next
                        // construction starts from it.
                        val name = user.displayName()
                        _userName.value = name
                        // A null email is stored as an empty string in both places.
                        _userEmail.value = user.email ?: ""
                        preferencesManager.setUserName(name)
                        preferencesManager.setUserEmail(user.email ?: "")
                        // Linked state is derived only from whether telegramId is present.
                        _telegramLinked.value = user.telegramId != null
                        // Серверная дата рождения сохраняется в настройки.
                        user.birthday?.let { b ->
                            _userBirthday.value = b
                            // Runs only when the server sends a birthday, so a missing birthday
                            // leaves the locally stored one unchanged.
                            preferencesManager.setUserBirthday(b)
                        }
                    }
                    // Таймзона с сервера сохраняется локально
                    if (settings != null) {
                        // The timezone goes to three places: LiveData for the UI, preferences for
                        // later launches, and the EventRepository-wide setting.
                        _userTimezone.value = settings.timezone
                        preferencesManager.setUserTimezone(settings.timezone)
                        // Same call as in setUserTimezone, so both paths update the repository in
                        // the same way.
                        EventRepository.setUserTimezone(settings.timezone)
                    }
                }
                // Reached on both the 2xx and the non-2xx paths.
                _loading.value = false
            } catch (e: Exception) {
                // The loading flag is cleared here as well, because the line above is skipped when
                // an exception is thrown.
                _error.value = failText(R.string.settings_err_profile, e)
                _loading.value = false
            }
        }
    }

    /**
     * Сохранить день рождения на сервере и в настройках.
     * onDone(true) — успех, onDone(false) — ошибка показана в _error.
     */
    fun setBirthday(birthday: String?, onDone: ((Boolean) -> Unit)? = null) {
        viewModelScope.launch {
            _loading.value = true
            try {
                // A null birthday is sent as is in the request.
                val response = apiService.updateBirthday(UpdateBirthdayRequest(birthday))
                if (response.isSuccessful) {
                    // The stored value comes from the response body, not from the argument; a
                    // missing body stores null.
                    val saved = response.body()?.birthday
                    _userBirthday.value = saved
                    preferencesManager.setUserBirthday(saved)
                    _loading.value = false
                    // Loading is cleared before the callback, so the caller sees a finished state.
                    onDone?.invoke(true)
                } else {
                    // A 400 is treated as a bad date format and shown without a code. Any other
                    // failing status gets the birthday prefix plus the numeric code.
                    _error.value = if (response.code() == 400)
                        str(R.string.settings_err_birthday_format)
                    else str(R.string.error_with_prefix, str(R.string.settings_err_birthday), response.code())
                    _loading.value = false
                    onDone?.invoke(false)
                }
            } catch (e: Exception) {
                _error.value = failText(R.string.settings_err_birthday, e)
                _loading.value = false
                onDone?.invoke(false)
            }
        }
    }
    
    // Notification settings
    
    /**
     * Set notifications enabled and save to preferences
     */
    fun setNotificationsEnabled(enabled: Boolean) {
        // Local only: this setter and the next two make no server call and schedule nothing.
        _notificationsEnabled.value = enabled
        preferencesManager.setNotificationsEnabled(enabled)
    }
    
    /**
     * Set default reminder minutes and save to preferences
     */
    fun setDefaultReminderMinutes(minutes: Int) {
        _defaultReminderMinutes.value = minutes
        preferencesManager.setDefaultReminderMinutes(minutes)
    }
    
    /**
     * Set sound enabled and save to preferences
     */
    fun setSoundEnabled(enabled: Boolean) {
        _soundEnabled.value = enabled
        preferencesManager.setSoundEnabled(enabled)
    }
    
    // Account-level notification settings
    
    /**
     * Загрузить notification settings аккаунта с сервера (если поддерживается).
     * @param onLoaded вызывается только при успешном ответе с загруженными настройками (могут быть null).
     */
    fun loadAccountNotificationSettings(onLoaded: ((MobileNotificationSettings?) -> Unit)? = null) {
        // Only a 2xx response updates state and calls onLoaded. A 404 means the server does not
        // support these settings; any other failure carries the status code.
        viewModelScope.launch {
            _loading.value = true
            try {
                val response = apiService.getMobileSettings()
                if (response.isSuccessful) {
                    val ns = response.body()?.notificationSettings
                    // A null notification settings block resets reminders to empty and summary and
                    // quiet hours to null.
                    _accountReminders.value = ns?.defaultReminders ?: emptyList()
                    _accountSummary.value = ns?.summary
                    _accountQuietHours.value = ns?.quietHours
                    _accountChannel.value = response.body()?.notificationChannel
                    _accountSettingsLoaded.value = true
                    // The callback gets the raw settings object, which can be null.
                    onLoaded?.invoke(ns)
                } else {
                    if (response.code() == 404) {
                        _error.value = str(R.string.settings_err_reminders_unsupported)
                    } else {
                        _error.value = str(R.string.error_with_prefix, str(R.string.settings_err_reminders_load), response.code())
                    }
                }
                // Reached after both the success path and the error path.
                _loading.value = false
            } catch (e: Exception) {
                _error.value = failText(R.string.settings_err_reminders_load, e)
                _loading.value = false
            }
        }
    }
    
    /**
     * Сохранить настройки уведомлений аккаунта на сервер.
     */
    fun saveAccountNotificationSettings(
        reminders: List<ReminderOption>? = null,
        summary: SummarySettings? = null,
        quietHours: QuietHours? = null,
        channel: String? = null,
        onDone: ((Boolean) -> Unit)? = null
    ) {
        viewModelScope.launch {
            _loading.value = true
            try {
                // The settings object is built only if at least one of the three parts is given,
                // and any omitted part stays null inside it. For example, passing only channel
                // sends notificationSettings = null with just the channel.
                val notificationSettings = if (reminders != null || summary != null || quietHours != null) {
                    MobileNotificationSettings(
                        defaultReminders = reminders,
                        summary = summary,
                        quietHours = quietHours
                    )
                } else {
                    null
                }
                val response = apiService.updateMobileSettings(
                    UpdateMobileSettingsRequest(
                        notificationSettings = notificationSettings,
                        notificationChannel = channel
                    )
                )
                if (response.isSuccessful) {
                    // Loading is cleared before the reload, which sets it true again.
                    _loading.value = false
                    // Перезагружаем, чтобы отразить сохранённое состояние
                    loadAccountNotificationSettings { onDone?.invoke(true) }
                } else {
                    // The status code is appended to the save-failure prefix.
                    _error.value = str(R.string.error_with_prefix, str(R.string.settings_err_reminders_save), response.code())
                    onDone?.invoke(false)
                    _loading.value = false
                }
            } catch (e: Exception) {
                _error.value = failText(R.string.settings_err_reminders_save, e)
                _loading.value = false
                onDone?.invoke(false)
            }
        }
    }
    
    // Sync settings methods
    
    /**
     * Set auto sync enabled and save to preferences
     */
    fun setAutoSyncEnabled(enabled: Boolean) {
        // Written to preferences before scheduling, so the scheduler and later reads see the new
        // state.
        _autoSyncEnabled.value = enabled
        preferencesManager.setAutoSyncEnabled(enabled)
        
        // Enabling reads the interval from preferences rather than from LiveData; disabling
        // cancels the periodic job.
        if (enabled) {
            // (Re)планируем фоновую периодическую синхронизацию с актуальным интервалом.
            SyncScheduler.schedule(context, preferencesManager.getSyncIntervalMinutes())
        } else {
            SyncScheduler.cancel(context)
        }
    }
    
    /**
     * Set sync interval in minutes and save to preferences
     */
    fun setSyncIntervalMinutes(minutes: Int) {
        _syncIntervalMinutes.value = minutes
        preferencesManager.setSyncIntervalMinutes(minutes)
        // Rescheduling depends on the persisted auto-sync flag; when auto-sync is off, only the
        // stored interval changes and it is used the next time sync is enabled.
        if (preferencesManager.getAutoSyncEnabled()) {
            // Перепланируем с новым интервалом, сохраняя фоновый автосинк.
            SyncScheduler.schedule(context, minutes)
        }
    }
    
    /**
     * Update last sync time
     */
    fun updateLastSyncTime() {
        // Wall-clock milliseconds, stored in the same form in LiveData and preferences.
        val currentTime = System.currentTimeMillis()
        _lastSyncTime.value = currentTime
        preferencesManager.setLastSyncTime(currentTime)
    }
    
    // =========================================================================
    // СИНХРОНИЗАЦИЯ С СИСТЕМНЫМ КАЛЕНДАРЁМ
    // =========================================================================
    
    /**
     * Включена ли синхронизация с системным Calendar Provider
     */
    val isSystemCalendarSyncEnabled: Boolean
        get() = preferencesManager.getSystemCalendarSyncEnabled()
    
    /**
     * Включить/выключить синхронизацию с системным календарём
     */
    fun setSystemCalendarSyncEnabled(enabled: Boolean) {
        // Only persists the flag. It neither syncs nor removes calendars; syncSystemCalendar and
        // removeSystemCalendars must be called separately.
        preferencesManager.setSystemCalendarSyncEnabled(enabled)
    }
    
    /**
     * Синхронизировать все календари и события в системный Calendar Provider
     */
    fun syncSystemCalendar() {
        viewModelScope.launch {
            try {
                // first() takes one snapshot of each database Flow instead of observing it, so the
                // sync works on the data as it is at this moment.
                val calendarList = database.calendarDao().getAllCalendars().first()
                val eventList = database.eventDao().getAllEvents().first()
                // The timezone comes from preferences, which loadUserInfo and setUserTimezone keep
                // up to date.
                val userTimezone = preferencesManager.getUserTimezone()
                
                CalendarProviderHelper.syncAll(
                    context = context,
                    calendars = calendarList,
                    events = eventList,
                    userTimezone = userTimezone
                )
            } catch (e: Exception) {
                // Failures from the database reads and from syncAll both end up here.
                _error.value = failText(R.string.settings_err_system_calendar_sync, e)
            }
        }
    }
    
    /**
     * Удалить все календари приложения и события из системного Calendar Provider
     */
    fun removeSystemCalendars() {
        viewModelScope.launch {
            try {
                // Removes the app's calendars and events from the Calendar Provider; any exception
                // becomes the error message.
                CalendarProviderHelper.removeAll(context)
            } catch (e: Exception) {
                _error.value = failText(R.string.settings_err_remove_calendars, e)
            }
        }
    }
    
    /**
     * Set week start day and save to preferences
     */
    fun setWeekStartDay(day: Int) {
        _weekStartDay.value = day
        preferencesManager.setWeekStartDay(day)
    }
    
    /**
     * Set user timezone: локально + на сервере.
     */
    fun setUserTimezone(timezone: String) {
        // The local state is updated before the server call and is not rolled back if the call
        // fails.
        _userTimezone.value = timezone
        preferencesManager.setUserTimezone(timezone)
        EventRepository.setUserTimezone(timezone)
        viewModelScope.launch {
            _loading.value = true
            try {
                val response = apiService.updateTimezone(UpdateTimezoneRequest(timezone))
                if (!response.isSuccessful) {
                    // A non-2xx response shows a fixed message with no status code.
                    _error.value = str(R.string.settings_err_timezone)
                }
                _loading.value = false
            } catch (e: Exception) {
                // Exceptions add the NetworkUtils message to the same prefix.
                _error.value = failText(R.string.settings_err_timezone, e)
                _loading.value = false
            }
        }
    }
    
    /**
     * Set default calendar ID and save to preferences
     */
    fun setDefaultCalendarId(calendarId: Int) {
        _defaultCalendarId.value = calendarId
        preferencesManager.setDefaultCalendarId(calendarId)
    }
    
    /**
     * Failures are only logged; the calendar list stays empty and no error is shown.
     */
    private fun loadCalendars() {
        viewModelScope.launch {
            try {
                val calendarList = database.calendarDao().getAllCalendars().first()
                _calendars.value = calendarList
            } catch (e: Exception) {
                Log.w(TAG, "loadCalendars failed", e)
            }
        }
    }
    
    // Session management
    
    /** ID текущей сессии. */
    fun currentSessionId(): String? = preferencesManager.sessionId

    /**
     * Load active sessions
     */
    fun loadSessions(onLoaded: ((List<SessionData>) -> Unit)? = null) {
        viewModelScope.launch {
            _loading.value = true
            try {
                // The list, and the onLoaded callback, change only on a 2xx response; a missing
                // body gives an empty list.
                val response = apiService.getSessions()
                if (response.isSuccessful) {
                    val list = response.body()?.sessions ?: emptyList()
                    _sessions.value = list
                    onLoaded?.invoke(list)
                } else if (response.code() == 404) {
                    _error.value = str(R.string.settings_err_sessions_unsupported)
                } else {
                    _error.value = str(R.string.error_with_prefix, str(R.string.settings_err_sessions_load), response.code())
                }
                // Cleared on every non-exception path.
                _loading.value = false
            } catch (e: Exception) {
                _error.value = failText(R.string.settings_err_sessions_load, e)
                _loading.value = false
            }
        }
    }

    /**
     * Отозвать другую сессию устройства.
     * 404 — сервер не поддерживает отзыв сессий; показываем отдельное сообщение.
     */
    fun revokeSession(sessionId: String, onDone: (Boolean) -> Unit) {
        // Does not touch the loading flag or reload the session list; the caller decides what to
        // do with the result.
        viewModelScope.launch {
            try {
                val response = apiService.revokeSession(sessionId)
                if (response.isSuccessful) {
                    // The local session list is left as is; a fresh loadSessions call is needed to
                    // drop the revoked entry.
                    onDone(true)
                } else {
                    // A 404 means revocation is unsupported; any other failure shows the status
                    // code.
                    _error.value = if (response.code() == 404)
                        str(R.string.settings_err_revoke_unsupported)
                    else str(R.string.error_with_prefix, str(R.string.settings_err_revoke), response.code())
                    onDone(false)
                }
            } catch (e: Exception) {
                _error.value = failText(R.string.settings_err_revoke, e)
                onDone(false)
            }
        }
    }
    
    /**
     * Clear all cached data from local database
     */
    fun clearCache() {
        viewModelScope.launch {
            try {
                // Events are deleted before calendars and groups. If any delete throws, the later
                // steps, including reminder cancellation, are skipped.
                database.eventDao().deleteAllEvents()
                database.calendarDao().deleteAllCalendars()
                database.groupDao().deleteAllGroups()
                // Отменяем запланированные напоминания
                ServerReminderPlan.cancelAll(context)
                ReminderScheduler.cancelAllOffline(context)
            } catch (e: Exception) {
                _error.value = failText(R.string.settings_err_clear_cache, e)
            }
        }
    }
    
    /**
     * Logout user
     */
    fun logout() =
        viewModelScope.launch {
            // logout returns the launched Job, so a caller can wait for it to finish.
            _loading.value = true
            try {
                // Вызываем logout на сервере (даже если сервер недоступен, продолжаем)
                try {
                    // Errors from the server call are logged and ignored, so logging out still
                    // works offline.
                    apiService.logout(LogoutRequest())
                } catch (e: Exception) {
                    // Ошибка сервера при logout не критична - продолжаем локальный logout
                    Log.w(TAG, "logout: server call failed", e)
                }
                
                // Удаляем системный Android Account и события из Calendar Provider
                try {
                    // Provider data is removed before the account, inside one try, so if removeAll
                    // throws, removeAccount is skipped and only a log line is written.
                    CalendarProviderHelper.removeAll(context)
                    EnafAccountManager.removeAccount(context)
                } catch (e: Exception) {
                    Log.w(TAG, "logout: cleanup failed", e)
                }
                
                // Очистка локального кэша
                clearCache()

                // clearCache starts its own coroutine and is not awaited, so clearing preferences
                // and flipping isLoggedIn do not wait for the database deletion.
                preferencesManager.clear()

                // The UI observes this to leave the logged-in screens.
                _isLoggedIn.value = false
                _loading.value = false
            } catch (e: Exception) {
                // Only an exception from the steps not wrapped in their own try reaches this
                // point.
                _error.value = failText(R.string.settings_err_logout, e)
                _loading.value = false
            }
        }
    
    fun clearError() {
        // Lets the UI drop a message once it has been shown, so it is not shown again.
        _error.value = null
    }
}
