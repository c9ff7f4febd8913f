package com.example.enafcalendar.ui.feed

import android.content.Context

/**
 * Метаданные персонального виджета ленты.
 *
 * Видимость (вкл/выкл) задаёт [FeedWidgetRegistry].
 */
data class FeedWidgetSpec(
    val id: String,
    @androidx.annotation.StringRes val titleRes: Int,
    /** Порядок сортировки виджета (меньше — раньше). */
    val defaultOrder: Int,
    /** Включён ли виджет по умолчанию. */
    val defaultEnabled: Boolean = true,
) {
    /**
     * The title is resolved on each call, so it follows the given context's current locale.
     */
    fun title(context: Context): String = context.getString(titleRes)
}
