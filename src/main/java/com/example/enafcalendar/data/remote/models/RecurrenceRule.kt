package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Правила повторения события.
 *
 * [recurrenceType] определяет шаблон:
 *   "daily"    — ежедневно
 *   "weekly"   — еженедельно в указанные дни ([daysOfWeek])
 *   "workdays" — по рабочим дням
 *   "monthly"  — ежемесячно в указанный день ([dayOfMonth])
 *   "yearly"   — ежегодно в указанные [monthOfYear]+[dayOfMonth]
 *   "custom"   — произвольные даты
 *
 * [endType] определяет условие окончания:
 *   "never"  — бесконечно
 *   "count"  — после [endCount] повторений
 *   "date"   — до [endDate]
 *
 * [exceptions] — список дат, которые исключены из повторений.
 */
data class RecurrenceRule(
    @SerializedName("recurrence_type") val recurrenceType: String,
    @SerializedName("interval_value") val intervalValue: Int = 1,
    @SerializedName("days_of_week") val daysOfWeek: List<Int>? = null,
    @SerializedName("day_of_month") val dayOfMonth: Int? = null,
    @SerializedName("month_of_year") val monthOfYear: Int? = null,
    @SerializedName("end_type") val endType: String = END_NEVER,
    @SerializedName("end_count") val endCount: Int? = null,
    @SerializedName("end_date") val endDate: String? = null,
    @SerializedName("exceptions") val exceptions: List<String>? = null
) {
    /**
     * Wire values for recurrence_type and end_type. Both fields are plain Strings, so nothing
     * limits them to these constants, and comparison against them is exact and case-sensitive.
     */
    companion object {
        const val TYPE_DAILY    = "daily"
        const val TYPE_WEEKLY   = "weekly"
        const val TYPE_WORKDAYS = "workdays"
        const val TYPE_MONTHLY  = "monthly"
        const val TYPE_YEARLY   = "yearly"
        const val TYPE_CUSTOM   = "custom"

        /**
         * END_NEVER is the constructor default for endType. Per the class docs, endCount is
         * meaningful only with END_COUNT and endDate only with END_DATE.
         */
        const val END_NEVER = "never"
        const val END_COUNT = "count"
        const val END_DATE  = "date"
    }
}
