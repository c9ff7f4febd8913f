package com.example.enafcalendar.ui.widget

import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.data.repository.EventRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Widget providers are not @AndroidEntryPoint, so they reach the singletons through
 * EntryPointAccessors.fromApplication(context, WidgetEntryPoint::class.java).
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface WidgetEntryPoint {
    fun eventRepository(): EventRepository
    fun preferencesManager(): PreferencesManager
}
