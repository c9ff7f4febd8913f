/*
 * Holds the Gametask integration state for a screen and loads, binds or unbinds a player token
 * through the API service. Each action runs in the view model scope and reports through three
 * observable streams: the current status, a busy flag and a one-off message. Bind and unbind raise
 * the busy flag for the duration of the call, while load leaves it alone. consumeMessage clears
 * the message once it has been handled.
 */
package com.example.enafcalendar.ui.integrations

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.enafcalendar.data.remote.api.ApiService
import com.example.enafcalendar.data.remote.models.BindGametaskRequest
import com.example.enafcalendar.data.remote.models.GametaskStatus
import com.example.enafcalendar.utils.NetworkUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Состояние интеграции Gametask + привязка токена игрока.
 */
@HiltViewModel
class GametaskViewModel @Inject constructor(
    private val apiService: ApiService,
) : ViewModel() {

    private val _status = MutableLiveData(GametaskStatus())
    val status: LiveData<GametaskStatus> = _status

    private val _busy = MutableLiveData(false)
    val busy: LiveData<Boolean> = _busy

    private val _message = MutableLiveData<String?>()
    val message: LiveData<String?> = _message
    /**
     * Setting the message to null lets observers tell an already handled message from a new one.
     */
    fun consumeMessage() { _message.value = null }

    fun load() {
        viewModelScope.launch {
            try {
                val resp = apiService.getGametaskStatus()
                // A reply without a body, including an error reply, falls back to a default
                // status.
                _status.value = resp.body()?.gametask ?: GametaskStatus()
            } catch (e: Exception) {
                _message.value = NetworkUtils.userMessage(e, "GametaskVM")
            }
        }
    }

    fun bind(token: String, baseUrl: String?) {
        // A blank token never reaches the server; only a prompt message is set.
        if (token.isBlank()) {
            _message.value = "Вставьте токен"
            return
        }
        viewModelScope.launch {
            _busy.value = true
            try {
                // The token is trimmed, and a base URL that is blank after trimming is sent as
                // null, so "  " becomes null.
                val resp = apiService.bindGametask(
                    BindGametaskRequest(token = token.trim(), baseUrl = baseUrl?.trim()?.takeIf { it.isNotBlank() }),
                )
                if (resp.isSuccessful) {
                    // A successful reply with no body still marks the integration as linked.
                    _status.value = resp.body()?.gametask ?: GametaskStatus(linked = true)
                    _message.value = "Gametask подключён — квесты появятся в дне"
                } else {
                    // Only 400 and 401 get their own text; any other code, such as 500, goes into
                    // the generic message.
                    _message.value = when (resp.code()) {
                        400 -> "Токен или адрес не приняты сервером"
                        401 -> "Сессия истекла — войдите заново"
                        else -> "Не удалось подключить (код ${resp.code()})"
                    }
                }
            } catch (e: Exception) {
                _message.value = NetworkUtils.userMessage(e, "GametaskVM")
            } finally {
                // This runs after a success, an error reply or an exception, so the busy flag is
                // always lowered.
                _busy.value = false
            }
        }
    }

    fun unbind() {
        viewModelScope.launch {
            _busy.value = true
            try {
                apiService.unbindGametask()
                // The status resets to the default whenever the call returns without throwing,
                // whatever its response code.
                _status.value = GametaskStatus()
                _message.value = "Gametask отключён"
            } catch (e: Exception) {
                _message.value = NetworkUtils.userMessage(e, "GametaskVM")
            } finally {
                _busy.value = false
            }
        }
    }
}
