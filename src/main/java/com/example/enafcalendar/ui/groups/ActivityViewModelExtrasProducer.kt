package com.example.enafcalendar.ui.groups

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Возвращает CreationExtras из [extrasProducer], а если их нет — значения по умолчанию для [activity].
 */
class ActivityViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A supplied producer is always used when present. The activity defaults apply only when
        // no producer was passed.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
