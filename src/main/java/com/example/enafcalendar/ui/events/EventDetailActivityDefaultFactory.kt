/*
 * Yields the activity's default view-model factory, read from the activity on every call instead
 * of being cached here.
 */
package com.example.enafcalendar.ui.events

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class EventDetailActivityDefaultFactory(
    private val activity: ComponentActivity,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
