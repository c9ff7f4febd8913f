/*
 * Holds the state of a calendar settings screen in LiveData and moves it between the UI and
 * CalendarRepository. loadCalendar takes the calendar entity from the first emission of the
 * repository's calendar flow, then overwrites the notification, reminder and visibility fields
 * from remote calls. The setters change those fields only in memory. saveCalendarSettings writes a
 * rebuilt entity locally first, then sends it remotely together with the current in-memory
 * settings, and reports one outcome in saveResult. exportCalendar puts downloaded .ics bytes in
 * exportResult, and the exporting flag blocks overlapping downloads.
 */
package com.example.enafcalendar.ui.calendars

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.enafcalendar.data.local.database.entities.CalendarEntity
import com.example.enafcalendar.data.remote.models.CalendarNotificationSettings
import com.example.enafcalendar.data.remote.models.ReminderOption
import com.example.enafcalendar.data.repository.CalendarRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class CalendarSettingsViewModel @Inject constructor(
    private val calendarRepository: CalendarRepository
) : ViewModel() {

    private companion object {
        const val TAG = "CalendarSettingsVM"
    }

    /**
     * Stays null until loadCalendar finds a matching id; an id that is not found leaves any
     * earlier value in place.
     */
    private val _calendar = MutableLiveData<CalendarEntity?>()
    val calendar: LiveData<CalendarEntity?> = _calendar

    // Локально редактируемые поля (видимость/уведомления/напоминания) —
    // серверная настройка, начальное состояние подтягивается с бэка
    // в loadCalendar и сохраняется целиком вместе с name/description/color
    // в saveCalendarSettings через updateCalendarRemote.
    private val _visibility = MutableLiveData("default")
    /**
     * "default" holds only until loadCalendar gets a non-null remote visibility; a null response
     * keeps the current value.
     */
    val visibility: LiveData<String> = _visibility

    /**
     * Maps to useDefaultSettings both when loading and when saving.
     */
    private val _notificationsEnabled = MutableLiveData(true)
    val notificationsEnabled: LiveData<Boolean> = _notificationsEnabled

    private val _dailySummary = MutableLiveData(false)
    val dailySummary: LiveData<Boolean> = _dailySummary

    /**
     * An empty list here is sent to the server as null, not as an empty list.
     */
    private val _customReminders = MutableLiveData<List<ReminderOption>>(emptyList())
    val customReminders: LiveData<List<ReminderOption>> = _customReminders

    // Результат сохранения: успех несёт обновлённый [CalendarEntity],
    // ошибка — её причину.
    private val _saveResult = MutableLiveData<Result<CalendarEntity>?>()
    val saveResult: LiveData<Result<CalendarEntity>?> = _saveResult

    // Результат экспорта календаря в .ics: успех несёт уже скачанные байты.
    private val _exportResult = MutableLiveData<Result<ByteArray>?>()
    val exportResult: LiveData<Result<ByteArray>?> = _exportResult

    /**
     * True while an export coroutine runs; exportCalendar checks it to ignore repeat requests.
     */
    private val _exporting = MutableLiveData(false)
    val exporting: LiveData<Boolean> = _exporting

    fun loadCalendar(calendarId: Int) {
        viewModelScope.launch {
            try {
                // first() takes only the current emission and stops collecting, so later
                // repository changes do not refresh calendar.
                val calendars = calendarRepository.getCalendars().first()
                val found = calendars.find { it.id == calendarId }
                if (found != null) {
                    _calendar.value = found
                }

                // Remote calls run one after another; if this one throws, visibility is never
                // fetched, but a calendar already set stays set.
                val remoteSettings = calendarRepository.getCalendarNotificationSettingsRemote(calendarId)
                remoteSettings?.let {
                    _notificationsEnabled.value = it.useDefaultSettings
                    _dailySummary.value = it.includeInDailySummary
                    // A null reminder list from the server becomes an empty list, so observers
                    // never see null here.
                    _customReminders.value = it.customReminders.orEmpty()
                }

                val remoteVisibility = calendarRepository.getCalendarDefaultVisibilityRemote(calendarId)
                remoteVisibility?.let { _visibility.value = it }
            } catch (e: Exception) {
                // При ошибке остаются уже выставленные значения.
                Log.w(TAG, "loadCalendar $calendarId failed", e)
            }
        }
    }

    fun setVisibility(visibility: String) {
        _visibility.value = visibility
    }

    fun setNotificationsEnabled(enabled: Boolean) {
        _notificationsEnabled.value = enabled
    }

    fun setDailySummary(enabled: Boolean) {
        _dailySummary.value = enabled
    }

    fun setCustomReminders(reminders: List<ReminderOption>) {
        _customReminders.value = reminders
    }

    /**
     * Обновляет локальную копию календаря, затем пытается обновить его на
     * сервере вместе с настройками видимости и уведомлений. Ошибка удалённого
     * обновления логируется и приходит в saveResult; локальная копия остаётся.
     */
    fun saveCalendarSettings(calendarId: Int, name: String, description: String, color: String?) {
        viewModelScope.launch {
            try {
                // Existing may be null if loading has not finished or the id was not found; then
                // color falls back to null, isDefault to false, and the group and timestamp fields
                // to null.
                val existing = _calendar.value
                // Example: a blank description "" is stored locally as null, while the remote call
                // below still sends "".
                val updated = CalendarEntity(
                    id = calendarId,
                    name = name,
                    description = description.ifEmpty { null },
                    color = color ?: existing?.color,
                    isDefault = existing?.isDefault ?: false,
                    groupId = existing?.groupId,
                    groupName = existing?.groupName,
                    createdAt = existing?.createdAt,
                    updatedAt = existing?.updatedAt
                )
                // The local write comes before the remote one, so the local copy stays updated
                // even when the server call fails.
                calendarRepository.updateCalendarLocal(updated)

                try {
                    // takeIf turns an empty list into null; for example, two reminders are sent as
                    // they are, but zero are sent as null.
                    val remoteReminders = _customReminders.value?.takeIf { it.isNotEmpty() }
                    // The settings LiveData values are read when this line runs, after the local
                    // update has returned.
                    calendarRepository.updateCalendarRemote(
                        calendarId = calendarId,
                        name = name,
                        description = description,
                        color = color,
                        defaultVisibility = _visibility.value,
                        notificationSettings = CalendarNotificationSettings(
                            useDefaultSettings = _notificationsEnabled.value ?: true,
                            customReminders = remoteReminders,
                            includeInDailySummary = _dailySummary.value ?: true
                        )
                    )
                } catch (e: Exception) {
                    // Локальное сохранение уже прошло, ошибку удалённого
                    // обновления показываем пользователю через saveResult.
                    Log.w(TAG, "saveCalendar: remote update failed, local copy kept", e)
                    // The rethrow sends the remote failure to the outer catch, so saveResult
                    // reports failure even though the local write succeeded.
                    throw e
                }

                // Success means the server took the change too. A failure result carries what threw:
                // the entity build, the local update or the remote update.
                _saveResult.value = Result.success(updated)
            } catch (e: Exception) {
                _saveResult.value = Result.failure(e)
            }
        }
    }

    /**
     * LiveData replays its last value to new observers, so resetting to null keeps a consumed
     * result from being shown again.
     */
    fun clearSaveResult() {
        _saveResult.value = null
    }

    /**
     * Экспорт календаря в .ics. Скачивает файл через репозиторий и отдаёт
     * байты в [exportResult]. Если пришёл пустой/null body — это ошибка.
     */
    fun exportCalendar(calendarId: Int) {
        // The flag is read before launch but set to true only inside the coroutine.
        if (_exporting.value == true) return
        viewModelScope.launch {
            _exporting.value = true
            try {
                val bytes = calendarRepository.exportCalendarIcs(calendarId)
                if (bytes != null && bytes.isNotEmpty()) {
                    _exportResult.value = Result.success(bytes)
                } else {
                    _exportResult.value = Result.failure(Exception("Сервер не вернул файл"))
                }
            } catch (e: Exception) {
                _exportResult.value = Result.failure(e)
            } finally {
                // Runs on success, on failure and on cancellation, so the flag never stays true
                // after the coroutine ends.
                _exporting.value = false
            }
        }
    }

    /**
     * Resets to null so a new observer is not handed a result the UI has already shown.
     */
    fun clearExportResult() {
        _exportResult.value = null
    }
}
