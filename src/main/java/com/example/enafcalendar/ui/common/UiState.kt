package com.example.enafcalendar.ui.common

/** Состояние загрузки экрана: то, что видит пользователь, пока данные идут с сервера. */
sealed class UiState<out T> {
    object Loading : UiState<Nothing>()
    object Offline : UiState<Nothing>()
    object Empty : UiState<Nothing>()
    data class Content<T>(val value: T) : UiState<T>()
    data class Error(val message: String) : UiState<Nothing>()
}
