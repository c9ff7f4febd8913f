package com.example.enafcalendar.ui.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import com.example.enafcalendar.R
import com.example.enafcalendar.utils.DateTimeFmt
import java.time.DayOfWeek
import java.time.LocalDate

/** Виджет «Неделя»: события текущей недели, с понедельника по воскресенье. */
class WeekWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach { appWidgetManager.updateAppWidget(it, buildViews(context, it)) }
    }

    companion object {
        /** Called by the repository after a sync or an event change; no placed widget means no work. */
        fun refreshAll(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            val ids = manager.getAppWidgetIds(ComponentName(context, WeekWidgetProvider::class.java))
            if (ids.isEmpty()) return
            ids.forEach { manager.updateAppWidget(it, buildViews(context, it)) }
            manager.notifyAppWidgetViewDataChanged(ids, R.id.widget_week_list)
        }

        private fun buildViews(context: Context, appWidgetId: Int) =
            RemoteViews(context.packageName, R.layout.widget_week).apply {
                val monday = LocalDate.now().with(DayOfWeek.MONDAY)
                setTextViewText(R.id.widget_week_title, context.getString(R.string.widget_week_title))
                setTextViewText(
                    R.id.widget_week_range,
                    "${monday.format(DateTimeFmt.DAY_MONTH_RU)} — ${monday.plusDays(6).format(DateTimeFmt.DAY_MONTH_RU)}"
                )
                setRemoteAdapter(R.id.widget_week_list, WidgetListService.listIntent(context, appWidgetId, week = true))
                setEmptyView(R.id.widget_week_list, R.id.widget_week_empty)
                setTextViewText(R.id.widget_week_empty, context.getString(R.string.widget_week_no_events))
                setPendingIntentTemplate(R.id.widget_week_list, WidgetListService.openEventTemplate(context))
                setOnClickPendingIntent(R.id.widget_week_add, WidgetListService.createEventIntent(context))
                setOnClickPendingIntent(R.id.widget_week_title, WidgetListService.openAppIntent(context))
            }
    }
}
