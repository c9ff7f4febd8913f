package com.example.enafcalendar.ui.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import com.example.enafcalendar.R
import com.example.enafcalendar.utils.DateTimeFmt
import java.time.LocalDate

/** Виджет «Сегодня»: события текущего дня и кнопка «+». */
class TodayWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach { appWidgetManager.updateAppWidget(it, buildViews(context, it)) }
    }

    companion object {
        /** Called by the repository after a sync or an event change; no placed widget means no work. */
        fun refreshAll(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            val ids = manager.getAppWidgetIds(ComponentName(context, TodayWidgetProvider::class.java))
            if (ids.isEmpty()) return
            ids.forEach { manager.updateAppWidget(it, buildViews(context, it)) }
            manager.notifyAppWidgetViewDataChanged(ids, R.id.widget_list)
        }

        private fun buildViews(context: Context, appWidgetId: Int) =
            RemoteViews(context.packageName, R.layout.widget_today).apply {
                setTextViewText(R.id.widget_title, context.getString(R.string.widget_today_title))
                setTextViewText(R.id.widget_date, LocalDate.now().format(DateTimeFmt.WEEKDAY_DAY_MONTH_RU))
                setRemoteAdapter(R.id.widget_list, WidgetListService.listIntent(context, appWidgetId, week = false))
                setEmptyView(R.id.widget_list, R.id.widget_empty)
                setTextViewText(R.id.widget_empty, context.getString(R.string.widget_no_events))
                setPendingIntentTemplate(R.id.widget_list, WidgetListService.openEventTemplate(context))
                setOnClickPendingIntent(R.id.widget_add, WidgetListService.createEventIntent(context))
                setOnClickPendingIntent(R.id.widget_title, WidgetListService.openAppIntent(context))
            }
    }
}
