/*
 * Returns the activity's own ViewModelStore when invoked, so ViewModels created through it share
 * the activity's lifetime.
 */
package com.example.enafcalendar.ui.groups

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Возвращает хранилище ViewModel для [activity].
 */
class ActivityViewModelStoreProducer(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}
