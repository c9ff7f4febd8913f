/*
 * Holds the screen state for the Yandex calendar integration and changes it only through
 * ApiService calls. Each public action launches a coroutine in viewModelScope, calls one endpoint,
 * and writes the outcome into private MutableLiveData that the screen sees as read-only LiveData.
 * The fields status, remoteCalendars and calendars hold data, while busy brackets the longer
 * requests. The fields message and askRemoteCalendar are one-shot signals that the screen clears
 * with consumeMessage and consumeAskRemote. Exceptions go through fail, and non-success HTTP
 * responses go through errorTextOf, so every error reaches the screen as text in message.
 */
package com.example.enafcalendar.ui.integrations

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.enafcalendar.R
import com.example.enafcalendar.data.remote.api.ApiService
import com.example.enafcalendar.data.remote.models.CalendarData
import com.example.enafcalendar.data.remote.models.ConnectYandexRequest
import com.example.enafcalendar.data.remote.models.RemoteCalendar
import com.example.enafcalendar.data.remote.models.SetYandexEnabledRequest
import com.example.enafcalendar.data.remote.models.SetYandexModeRequest
import com.example.enafcalendar.data.remote.models.SetYandexTargetRequest
import com.example.enafcalendar.data.remote.models.YandexStatus
import com.example.enafcalendar.utils.App
import com.example.enafcalendar.utils.NetworkUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Управляет интеграцией с Яндекс.Календарём.
 *
 * Поток подключения:
 *   1. load()                 — узнать, есть ли подключение.
 *   2. connect(login, pass)   — проверить пароль приложения, получить список календарей.
 *   3. setTarget(calendar, id)— выбрать рабочий календарь.
 *   4. syncNow()              — двусторонняя синхронизация.
 *
 * Вся сетевая работа идёт в viewModelScope — её не убьёт поворот экрана.
 */
@HiltViewModel
class YandexViewModel @Inject constructor(
    private val apiService: ApiService
) : ViewModel() {

    /** Подключение и фоновая синхронизация. */
    private val _status = MutableLiveData(YandexStatus())
    /**
     * Starts as a default YandexStatus(), so observers get a value before load() finishes; later
     * calls either replace it or keep the previous value when the response has no yandex block.
     */
    val status: LiveData<YandexStatus> = _status

    /** Яндекс-календари, видимые под этим паролем. */
    private val _remoteCalendars = MutableLiveData<List<RemoteCalendar>>(emptyList())
    val remoteCalendars: LiveData<List<RemoteCalendar>> = _remoteCalendars

    /** Календари ЭНАФа. */
    private val _calendars = MutableLiveData<List<CalendarData>>(emptyList())
    val calendars: LiveData<List<CalendarData>> = _calendars

    /** Идёт запрос. */
    private val _busy = MutableLiveData(false)
    val busy: LiveData<Boolean> = _busy

    /** Сообщение для экрана; после показа сбрасывается через consumeMessage(). */
    private val _message = MutableLiveData<String?>()
    val message: LiveData<String?> = _message

    /** Нужно ли СРАЗУ открыть диалог выбора календаря — например, только что подключились. */
    private val _askRemoteCalendar = MutableLiveData(false)
    val askRemoteCalendar: LiveData<Boolean> = _askRemoteCalendar

    /**
     * Clearing to null stops the same text from showing again when an observer re-subscribes, for
     * example after a screen rotation.
     */
    fun consumeMessage() { _message.value = null }
    /**
     * Resetting to false keeps the calendar picker from reopening each time the screen re-observes
     * this value.
     */
    fun consumeAskRemote() { _askRemoteCalendar.value = false }

    /**
     * Reads strings through the App singleton instead of a Context field, so the ViewModel holds
     * no Activity reference; args fill the format placeholders in resId.
     */
    private fun str(resId: Int, vararg args: Any): String =
        App.getInstance().getString(resId, *args)

    fun load() {
        // Both requests run one after the other in a single coroutine, so the calendar list is
        // still fetched after a status failure has been reported through fail. Setting .value
        // directly works because viewModelScope resumes on the main dispatcher.
        viewModelScope.launch {
            try {
                val response = apiService.getYandexStatus()
                // A missing body or missing yandex block falls back to a fresh default status
                // rather than keeping the old one.
                _status.value = response.body()?.yandex ?: YandexStatus()
            } catch (e: Exception) {
                fail(e)
            }
            // Ошибка загрузки календарей ЭНАФа только пишется в лог.
            try {
                val response = apiService.getCalendars()
                _calendars.value = response.body()?.calendars ?: emptyList()
            } catch (e: Exception) {
                Log.w(TAG, "load: calendars failed", e)
            }
        }
    }

    fun connect(login: String, appPassword: String) {
        // Blank input is rejected before any network call, so busy never flips in this case.
        if (login.isBlank() || appPassword.isBlank()) {
            _message.value = str(R.string.yandex_msg_fill_login)
            return
        }
        viewModelScope.launch {
            _busy.value = true
            try {
                val response = apiService.connectYandex(
                    ConnectYandexRequest(login.trim(), appPassword)
                )
                val body = response.body()
                // Both conditions must hold; a 2xx reply without a yandex block goes to the error
                // branch, and the null check lets body.yandex be used as non-null below.
                if (response.isSuccessful && body?.yandex != null) {
                    _status.value = body.yandex
                    _remoteCalendars.value = body.calendars
                    // Сразу зовём выбор календаря, если есть из чего выбирать.
                    _askRemoteCalendar.value = body.calendars.isNotEmpty()
                    _message.value = if (body.calendars.isEmpty()) {
                        str(R.string.yandex_msg_connected_no_cals)
                    } else {
                        str(R.string.yandex_msg_connected_pick)
                    }
                } else {
                    // The error body is read as a string and handed to errorTextOf together with
                    // the HTTP code.
                    _message.value = errorTextOf(response.errorBody()?.string(), response.code())
                }
            } catch (e: Exception) {
                fail(e)
            } finally {
                _busy.value = false
            }
        }
    }

    /** Перечитать список Яндекс-календарей. */
    fun loadRemoteCalendars(thenAsk: Boolean = true) {
        // With thenAsk set to false, the list only refreshes without opening the picker; on
        // failure the old list is left as it was.
        viewModelScope.launch {
            _busy.value = true
            try {
                val response = apiService.getYandexCalendars()
                if (response.isSuccessful) {
                    _remoteCalendars.value = response.body()?.calendars ?: emptyList()
                    if (thenAsk) _askRemoteCalendar.value = true
                } else {
                    _message.value = errorTextOf(response.errorBody()?.string(), response.code())
                }
            } catch (e: Exception) {
                fail(e)
            } finally {
                _busy.value = false
            }
        }
    }

    /** Выбирает рабочий календарь Яндекса. */
    fun setTarget(remote: RemoteCalendar, enafCalendarId: Int) {
        // The request sends the remote calendar's href and displayName along with the local
        // calendar id, so the server links exactly that pair.
        viewModelScope.launch {
            _busy.value = true
            try {
                val response = apiService.setYandexTarget(
                    SetYandexTargetRequest(
                        remoteCalendarHref = remote.href,
                        remoteCalendarName = remote.displayName,
                        targetCalendarId = enafCalendarId
                    )
                )
                if (response.isSuccessful) {
                    // If the success body lacks a yandex block, the current status stays, so a
                    // partial reply does not wipe the screen.
                    _status.value = response.body()?.yandex ?: _status.value
                    _message.value = str(R.string.yandex_msg_target_set, remote.displayName)
                } else {
                    _message.value = errorTextOf(response.errorBody()?.string(), response.code())
                }
            } catch (e: Exception) {
                fail(e)
            } finally {
                _busy.value = false
            }
        }
    }

    /** Включает или приостанавливает синхронизацию. */
    fun setEnabled(enabled: Boolean) {
        // No busy flag is set here, so a toggle does not block the rest of the screen. The status
        // is taken from the body whatever the HTTP code, and an empty body keeps the current
        // value.
        viewModelScope.launch {
            try {
                val response = apiService.setYandexEnabled(SetYandexEnabledRequest(enabled))
                _status.value = response.body()?.yandex ?: _status.value
            } catch (e: Exception) {
                fail(e)
            }
        }
    }

    /** Двусторонняя синхронизация СЕЙЧАС. Если бэкенд счёл план небезопасным,
     *  показываем причину остановки. */
    fun syncNow() {
        viewModelScope.launch {
            _busy.value = true
            try {
                val response = apiService.syncYandex()
                val result = response.body()?.sync
                // The branches are checked in order: HTTP failure, then no sync block (plain
                // "done"), then an unsafe plan, then a reported error, then the summary. A result
                // with safe set to false shows the stop text even when error is also set.
                _message.value = when {
                    !response.isSuccessful -> errorTextOf(response.errorBody()?.string(), response.code())
                    result == null -> str(R.string.yandex_msg_sync_done)
                    // The server's error text is preferred; without one, a generic unsafe-plan
                    // phrase fills the stopped message.
                    !result.safe -> str(
                        R.string.yandex_msg_sync_stopped,
                        result.error ?: str(R.string.yandex_msg_sync_unsafe_plan)
                    )
                    result.error != null -> str(R.string.yandex_msg_failed, result.error)
                    else -> buildString {
                        // Example: pushed=3, deletedRemote=0, createdLocal=2, updatedLocal=1,
                        // deletedLocal=0, conflicts=0 gives the push text with 3 and the pull text
                        // with 3, with no deletion or conflict parts.
                        append(str(R.string.yandex_msg_synced_push, result.pushed))
                        if (result.deletedRemote > 0) {
                            append(str(R.string.yandex_msg_deleted, result.deletedRemote))
                        }
                        // The pull count adds created and updated local events together, so the
                        // screen shows one number for both.
                        append(
                            str(
                                R.string.yandex_msg_synced_pull,
                                result.createdLocal + result.updatedLocal
                            )
                        )
                        if (result.deletedLocal > 0) {
                            append(str(R.string.yandex_msg_deleted, result.deletedLocal))
                        }
                        if (result.conflicts > 0) {
                            append(str(R.string.yandex_msg_conflicts, result.conflicts))
                        }
                    }
                }
                // load() starts its own coroutine and does not wait, so status and calendars
                // refresh after busy has already gone back to false.
                load() // обновить статус
            } catch (e: Exception) {
                fail(e)
            } finally {
                _busy.value = false
            }
        }
    }

    /**
     * Переключает режим: двусторонний («two_way») или только запись («push»),
     * с необязательным интервалом в минутах.
     */
    fun setMode(twoWay: Boolean, intervalMinutes: Int? = null) {
        viewModelScope.launch {
            try {
                // The boolean maps to the strings "two_way" or "push"; a null interval is passed
                // as is, and the request decides how that is sent.
                val response = apiService.setYandexMode(
                    SetYandexModeRequest(
                        syncMode = if (twoWay) "two_way" else "push",
                        syncIntervalMinutes = intervalMinutes
                    )
                )
                if (response.isSuccessful) {
                    // The confirmation text depends on the requested mode, not on the mode
                    // returned in the body.
                    _status.value = response.body()?.yandex ?: _status.value
                    _message.value = str(
                        if (twoWay) R.string.yandex_msg_mode_two_way
                        else R.string.yandex_msg_mode_push
                    )
                } else {
                    _message.value = errorTextOf(response.errorBody()?.string(), response.code())
                }
            } catch (e: Exception) {
                fail(e)
            }
        }
    }

    /** Отправить наши события в Яндекс-календарь СРАЗУ. */
    fun pushNow() {
        viewModelScope.launch {
            _busy.value = true
            try {
                val response = apiService.pushToYandex()
                val result = response.body()?.push
                // A 2xx reply without a push block is also treated as an error, so errorTextOf
                // gets a null body string and falls back to the text for the HTTP code.
                _message.value = if (!response.isSuccessful || result == null) {
                    errorTextOf(response.errorBody()?.string(), response.code())
                } else buildString {
                    // The result reports pushed and total separately, and the failed part is added
                    // only when failed is above zero.
                    append(str(R.string.yandex_msg_pushed, result.pushed, result.total))
                    if (result.failed > 0) append(str(R.string.yandex_msg_push_failed, result.failed))
                }
                // Refreshes the status after a push, the same way syncNow does.
                load()
            } catch (e: Exception) {
                fail(e)
            } finally {
                _busy.value = false
            }
        }
    }

    fun disconnect() {
        viewModelScope.launch {
            _busy.value = true
            try {
                // The response is not inspected; local state is reset as long as the call does not
                // throw.
                apiService.disconnectYandex()
                // Resets to a default status and clears the remote list, but the calendars list is
                // left as it is.
                _status.value = YandexStatus()
                _remoteCalendars.value = emptyList()
                _message.value = str(R.string.yandex_msg_disconnected)
            } catch (e: Exception) {
                fail(e)
            } finally {
                _busy.value = false
            }
        }
    }

    private fun fail(e: Exception) {
        // Turns any exception into user text through NetworkUtils.userMessage, passing TAG along
        // with it.
        _message.value = NetworkUtils.userMessage(e, TAG)
    }

    /**
     * Достаёт `error` из ответа сервера, а при его отсутствии — подходящую формулировку
     * по коду HTTP. Так при 404 не показываем сам код, а объясняем, что связка ещё
     * не заведена.
     */
    private fun errorTextOf(rawBody: String?, code: Int): String {
        // Example: the body {"error":"bad password"} gives "bad password". A body without the
        // "error":" marker gives an empty string, because that is the missing-delimiter value, and
        // the code then falls back to the HTTP code.
        val serverText = rawBody
            ?.substringAfter("\"error\":\"", "")
            ?.substringBefore("\"")
        // A blank server message counts as missing, so the text for the code is used instead.
        if (!serverText.isNullOrBlank()) return serverText
        // Example: a 404 without an error field shows the not-connected text, a 401 shows the
        // session-expired text, and a 500 is formatted into the generic message with 500.
        return when (code) {
            404 -> str(R.string.yandex_msg_not_connected)
            401 -> str(R.string.error_session_expired)
            else -> str(R.string.error_code_generic, code)
        }
    }

    private companion object {
        /**
         * Used both as the log tag in load() and as the tag passed to NetworkUtils.userMessage.
         */
        const val TAG = "YandexVM"
    }
}
