package com.example.enafcalendar.ui.feed

import android.content.Context
import android.content.SharedPreferences
import com.example.enafcalendar.R

/**
 * Каталог **всех** виджетов ленты + видимость (локально в
 * [SharedPreferences]; по умолчанию все видны).
 *
 * Скрытие — ТОЛЬКО клиентское «не показывать этот виджет мне».
 */
object FeedWidgetRegistry {

    /**
     * Ids are persisted in the disabled set, so renaming one makes a hidden widget visible again.
     */
    const val ID_SUMMARY = "summary"
    const val ID_POLLS = "polls"
    const val ID_CHANGES = "changes"
    const val ID_GAMETASK = "gametask"

    private const val PREFS = "feed_widgets"
    private const val KEY_DISABLED = "disabled_ids"

    /** Все виджеты в каталожном порядке. */
    val ALL: List<FeedWidgetSpec> = listOf(
        FeedWidgetSpec(ID_SUMMARY, R.string.feed_widget_summary, defaultOrder = 0, defaultEnabled = true),
        FeedWidgetSpec(ID_POLLS, R.string.feed_widget_polls, defaultOrder = 5),
        FeedWidgetSpec(ID_CHANGES, R.string.feed_widget_changes, defaultOrder = 10),
        FeedWidgetSpec(ID_GAMETASK, R.string.feed_widget_gametask, defaultOrder = 20),
    )

    /** Id скрытых пользователем виджетов (по умолчанию — пусто = все видны). */
    fun disabledIds(context: Context): Set<String> =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getStringSet(KEY_DISABLED, emptySet()) ?: emptySet()

    fun setEnabled(context: Context, id: String, enabled: Boolean) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Edit a copy, because the set from getStringSet must not be modified in place.
        val disabled = prefs.getStringSet(KEY_DISABLED, emptySet())
            .orEmpty().toMutableSet()
        // Repeated calls are harmless. Unknown ids are stored but never match anything in visible.
        if (enabled) disabled.remove(id) else disabled.add(id)
        prefs.edit().putStringSet(KEY_DISABLED, disabled).apply()
    }

    /** Видимые пользователю виджеты, отсортированные по [FeedWidgetSpec.defaultOrder]. */
    fun visible(context: Context): List<FeedWidgetSpec> {
        val disabled = disabledIds(context)
        // sortedBy is stable, so widgets with equal defaultOrder values keep their catalog order.
        return ALL.filter { it.id !in disabled }.sortedBy { it.defaultOrder }
    }
}
