/*
 * Pages feed changes backwards from ApiService through a cursor and exposes the accumulated list,
 * a loading flag and one-shot error text as LiveData. reload resets all state and fetches a first
 * page, and loadMore appends the next page using nextBefore. A generation counter ties each
 * request to the reload that started it, so results from an older reload are dropped.
 */
package com.example.enafcalendar.ui.feed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.enafcalendar.data.remote.api.ApiService
import com.example.enafcalendar.data.remote.models.FeedChange
import com.example.enafcalendar.utils.NetworkUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class FeedChangesViewModel @Inject constructor(
    private val apiService: ApiService
) : ViewModel() {

    private val _items = MutableLiveData<List<FeedChange>>(emptyList())
    val items: LiveData<List<FeedChange>> = _items

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    private val _message = MutableLiveData<String?>()
    val message: LiveData<String?> = _message

    /**
     * Cursor taken from the last page, and null asks for the newest page.
     */
    private var nextBefore: String? = null
    private var exhausted = false
    private var generation = 0

    fun consumeMessage() { _message.value = null }

    /** Drops everything and loads the newest page (used on entry + pull-to-refresh). */
    fun reload() {
        // Bumping generation orphans any request in flight, and clearing loading lets the new
        // request start even while an old one is still running.
        generation++
        _loading.value = false
        nextBefore = null
        exhausted = false
        _items.value = emptyList()
        loadMore()
    }

    fun loadMore() {
        if (_loading.value == true || exhausted) return
        val gen = generation
        viewModelScope.launch {
            _loading.value = true
            try {
                val response = apiService.getFeedChanges(limit = PAGE_SIZE, before = nextBefore)
                if (gen != generation) return@launch
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    val merged = _items.value.orEmpty() + body.items
                    _items.value = merged
                    nextBefore = body.nextBefore
                    // A null cursor marks the end, and both failure paths also set exhausted, so
                    // paging stops until the next reload.
                    exhausted = body.nextBefore == null
                } else {
                    _message.value = NetworkUtils.serverErrorText(response.errorBody()?.string(), response.code())
                    exhausted = true
                }
            } catch (e: Exception) {
                if (gen != generation) return@launch
                _message.value = NetworkUtils.userMessage(e, "FeedChangesVM")
                exhausted = true
            } finally {
                // A stale request leaves loading alone because the newer request now owns it.
                if (gen == generation) _loading.value = false
            }
        }
    }

    private companion object {
        const val PAGE_SIZE = 30
    }
}
