/*
 * Supplies the activity's default ViewModelProvider.Factory each time it is invoked, reading it
 * from the activity at call time rather than storing it.
 */
package com.example.enafcalendar.ui.groups

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Возвращает фабрику ViewModel по умолчанию для [activity].
 */
class ActivityViewModelFactoryProducer(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
