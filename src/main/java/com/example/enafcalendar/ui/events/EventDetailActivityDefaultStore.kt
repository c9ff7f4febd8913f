/*
 * Returns the activity's view-model store, read from the activity on every invocation.
 */
package com.example.enafcalendar.ui.events

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class EventDetailActivityDefaultStore(
    private val activity: ComponentActivity,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
