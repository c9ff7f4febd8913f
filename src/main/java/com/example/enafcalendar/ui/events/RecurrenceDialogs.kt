/*
 * Walks the user through a chain of dialogs that build a RecurrenceRule step by step, with each
 * step passing an updated copy of the rule to the next through callbacks and the last step calling
 * onResult. No state is kept between steps except the rule copies passed along. A preset or custom
 * interval leads to the weekday step, which opens only for weekly rules, then to the end choice,
 * then to the count input or the date picker. The exception list reopens itself after each change.
 * recurrenceLabel turns a finished rule into display text.
 */
package com.example.enafcalendar.ui.events

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.text.InputType
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import com.example.enafcalendar.R
import com.example.enafcalendar.data.remote.models.RecurrenceRule
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Calendar
import java.util.Locale

/**
 * Recurrence rule picker: presets (none/daily/weekly/monthly/yearly/workdays), every-N-days/
 * weeks/months/years, weekly weekday selection, end condition (none / N occurrences / until
 * date), and per-occurrence exception dates.
 *
 * `onResult` receives `null` when the user picks "no recurrence". Dates are stored as
 * `yyyy-MM-dd`.
 */
object RecurrenceDialogs {

    /**
     * Positions must line up with the preset label array. Index 0 is null, meaning no recurrence,
     * and any label past the end of this list also yields null through getOrNull.
     */
    private val PRESET_RULES: List<RecurrenceRule?> = listOf(
        null,
        RecurrenceRule(recurrenceType = "daily"),
        RecurrenceRule(recurrenceType = "weekly"),
        RecurrenceRule(recurrenceType = "monthly"),
        RecurrenceRule(recurrenceType = "yearly"),
        RecurrenceRule(recurrenceType = "workdays")
    )

    /**
     * Order must match the interval unit labels array, because the tapped position in that dialog
     * picks the type from this list.
     */
    private val INTERVAL_UNIT_TYPES = listOf("daily", "weekly", "monthly", "yearly")

    fun showRecurrenceDialog(
        activity: Activity,
        current: RecurrenceRule?,
        onResult: (RecurrenceRule?) -> Unit
    ) {
        // The custom item is appended right after the presets, so its index equals the preset
        // count. With six presets, custom is 6 and exclude-dates is 7. The exclude-dates index is
        // -1 when there is no current rule, so no tap can match it.
        val presetLabels = activity.resources.getStringArray(R.array.event_recurrence_presets)
        val customIndex = presetLabels.size
        val exceptionsIndex = if (current != null) customIndex + 1 else -1

        val items = mutableListOf<CharSequence>()
        items.addAll(presetLabels)
        items.add(activity.getString(R.string.recurrence_custom_interval))
        if (current != null) items.add(activity.getString(R.string.recurrence_exclude_dates))

        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.recurrence_title)
            .setItems(items.toTypedArray()) { _, which ->
                when {
                    which < presetLabels.size -> {
                        // A preset starts from a bare rule, so any custom interval on the current
                        // rule is dropped. withExistingEnd carries over only the end condition,
                        // the exceptions and, for weekly rules, the weekdays.
                        val preset = PRESET_RULES.getOrNull(which)
                        if (preset == null) {
                            onResult(null)
                        } else {
                            showWeekdayChoiceThen(activity, withExistingEnd(current, preset)) { rule ->
                                showRecurrenceEndChoice(activity, rule, onResult)
                            }
                        }
                    }

                    which == customIndex ->
                        showCustomRecurrenceIntervalInput(activity, current, onResult)

                    // The repeated null check lets current be smart-cast to non-null for the call.
                    which == exceptionsIndex && current != null ->
                        showRecurrenceExceptions(activity, current, onResult)
                }
            }
            .show()
    }

    private fun showCustomRecurrenceIntervalInput(
        activity: Activity,
        current: RecurrenceRule?,
        onResult: (RecurrenceRule?) -> Unit
    ) {
        val input = EditText(activity).apply {
            hint = activity.getString(R.string.recurrence_interval_hint)
            inputType = InputType.TYPE_CLASS_NUMBER
            isSingleLine = true
        }
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.recurrence_every_title)
            .setView(wrapInput(activity, input))
            .setPositiveButton(R.string.action_next) { _, _ ->
                val value = input.text.toString().trim().toIntOrNull()
                // On invalid input only a toast is shown. The dialog still closes on the button
                // press, so the chain ends without calling onResult.
                if (value == null || value <= 0) {
                    Toast.makeText(activity, R.string.error_positive_number, Toast.LENGTH_SHORT).show()
                } else {
                    showRecurrenceUnitChoice(activity, current, value, onResult)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun showRecurrenceUnitChoice(
        activity: Activity,
        current: RecurrenceRule?,
        value: Int,
        onResult: (RecurrenceRule?) -> Unit
    ) {
        val labels = activity.resources.getStringArray(R.array.event_recurrence_interval_units)
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.recurrence_unit_title)
            .setItems(labels) { _, which ->
                val unit = INTERVAL_UNIT_TYPES.getOrNull(which) ?: "daily"
                val rule = RecurrenceRule(recurrenceType = unit, intervalValue = value)
                showWeekdayChoiceThen(activity, withExistingEnd(current, rule)) { r ->
                    showRecurrenceEndChoice(activity, r, onResult)
                }
            }
            .show()
    }

    /**
     * Carries forward the previous rule's end condition and exceptions onto a newly picked
     * rule. [RecurrenceRule.daysOfWeek] is only carried forward when the new type is "weekly".
     */
    private fun withExistingEnd(current: RecurrenceRule?, base: RecurrenceRule): RecurrenceRule {
        if (current == null) return base
        // When switching from weekly Mon/Wed to monthly, the weekdays are not carried over, and
        // the new rule keeps the base value instead.
        val carried = if (base.recurrenceType == "weekly") current.daysOfWeek else base.daysOfWeek
        return base.copy(
            daysOfWeek = carried,
            endType = current.endType,
            endCount = current.endCount,
            endDate = current.endDate,
            exceptions = current.exceptions
        )
    }

    /**
     * For weekly recurrence, asks which weekdays repeat (stored as 1-based indexes into the
     * weekday labels); other types go straight to [next]. Leaving every box unchecked stores
     * no weekday filter.
     */
    private fun showWeekdayChoiceThen(
        activity: Activity,
        base: RecurrenceRule,
        next: (RecurrenceRule) -> Unit
    ) {
        if (base.recurrenceType != "weekly") {
            next(base)
            return
        }
        val weekdayLabels = activity.resources.getStringArray(R.array.weekday_short_names)
        val current = base.daysOfWeek.orEmpty()
        // Checkbox index 0 corresponds to stored value 1. Stored values outside 1..7 show as
        // unchecked and are dropped on Next, because the list is rebuilt from the checkboxes
        // alone.
        val checked = BooleanArray(7) { index -> (index + 1) in current }
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.recurrence_weekdays_title)
            .setMultiChoiceItems(weekdayLabels, checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setPositiveButton(R.string.action_next) { _, _ ->
                val days = (0..6).filter { checked[it] }.map { it + 1 }
                next(base.copy(daysOfWeek = days.ifEmpty { null }))
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Asks how the series ends: never (default), after a fixed number of occurrences, or on a
     * specific date.
     */
    private fun showRecurrenceEndChoice(
        activity: Activity,
        base: RecurrenceRule,
        onResult: (RecurrenceRule?) -> Unit
    ) {
        val options = activity.resources.getStringArray(R.array.event_recurrence_end_options)
        // Preselects the existing end type. The 0/1/2 mapping here and in the tap handler assumes
        // the end options array is ordered never, count, date.
        val checked = when (base.endType) {
            "count" -> 1
            "date" -> 2
            else -> 0
        }
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.recurrence_end_title)
            .setSingleChoiceItems(options, checked) { dialog, which ->
                dialog.dismiss()
                // Tapping an option dismisses the dialog and proceeds at once, with no confirm
                // button. Choosing never also clears any stale count or date.
                when (which) {
                    1 -> showRecurrenceCountInput(activity, base, onResult)
                    2 -> showRecurrenceEndDatePicker(activity, base, onResult)
                    else -> onResult(base.copy(endType = "never", endCount = null, endDate = null))
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun showRecurrenceCountInput(
        activity: Activity,
        base: RecurrenceRule,
        onResult: (RecurrenceRule?) -> Unit
    ) {
        val input = EditText(activity).apply {
            hint = activity.getString(R.string.recurrence_count_hint)
            inputType = InputType.TYPE_CLASS_NUMBER
            isSingleLine = true
            // Prefills the previous count so that re-editing starts from it.
            base.endCount?.let { setText(it.toString()) }
        }
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.recurrence_count_title)
            .setView(wrapInput(activity, input))
            .setPositiveButton(R.string.action_done) { _, _ ->
                val n = input.text.toString().trim().toIntOrNull()
                // Accepts 1 through 500 inclusive. For example, "0" or "501" shows a toast and
                // closes the dialog without calling onResult.
                if (n == null || n < 1 || n > 500) {
                    Toast.makeText(activity, R.string.recurrence_count_error, Toast.LENGTH_SHORT).show()
                } else {
                    onResult(base.copy(endType = "count", endCount = n, endDate = null))
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun showRecurrenceEndDatePicker(
        activity: Activity,
        base: RecurrenceRule,
        onResult: (RecurrenceRule?) -> Unit
    ) {
        // The picker opens on today unless an existing yyyy-MM-dd end date parses. Month 3 becomes
        // Calendar index 2. runCatching means a non-numeric part leaves the calendar on today.
        val calendar = Calendar.getInstance()
        base.endDate?.let { existing ->
            runCatching {
                val parts = existing.split("-")
                if (parts.size == 3) calendar.set(parts[0].toInt(), parts[1].toInt() - 1, parts[2].toInt())
            }
        }
        DatePickerDialog(
            activity,
            { _, year, month, dayOfMonth ->
                val storable = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth)
                // Clears endCount so that only one end condition is stored.
                onResult(base.copy(endType = "date", endCount = null, endDate = storable))
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    /**
     * Lists the series' current exception dates; tapping "add" opens a date picker to append
     * one, tapping an existing entry removes it. "Done" passes the result to [onResult].
     */
    private fun showRecurrenceExceptions(
        activity: Activity,
        base: RecurrenceRule,
        onResult: (RecurrenceRule?) -> Unit
    ) {
        // Duplicates are removed and the list is sorted. Because the dates are zero-padded
        // yyyy-MM-dd, string order matches chronological order.
        val exceptions = (base.exceptions ?: emptyList()).distinct().sorted()
        val items = mutableListOf<String>()
        items.add(activity.getString(R.string.recurrence_add_exception))
        // The add entry occupies index 0, so tapped index i+1 refers to exceptions[i].
        exceptions.forEach { items.add(activity.getString(R.string.recurrence_exception_item, it)) }
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.recurrence_exceptions_title)
            .setItems(items.toTypedArray()) { _, which ->
                if (which == 0) {
                    // Passes the unnormalized base, and the picker merges and normalizes the list
                    // itself.
                    showAddExceptionDatePicker(activity, base, onResult)
                } else {
                    // Removing an entry reopens this dialog with the shortened list. Edits reach
                    // onResult only through Done, and Cancel on any reopened dialog discards every
                    // change made in the chain.
                    val updated = exceptions.toMutableList().apply { removeAt(which - 1) }
                    showRecurrenceExceptions(activity, base.copy(exceptions = updated.ifEmpty { null }), onResult)
                }
            }
            .setPositiveButton(R.string.action_done) { _, _ ->
                onResult(base.copy(exceptions = exceptions.ifEmpty { null }))
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun showAddExceptionDatePicker(
        activity: Activity,
        base: RecurrenceRule,
        onResult: (RecurrenceRule?) -> Unit
    ) {
        // The picker always opens on today, not on the last exception.
        val calendar = Calendar.getInstance()
        DatePickerDialog(
            activity,
            { _, year, month, dayOfMonth ->
                val storable = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth)
                // Adding a date that is already excluded changes nothing because of distinct.
                // Control then returns to the exception list rather than to onResult.
                val merged = ((base.exceptions.orEmpty() + storable)).distinct().sorted()
                showRecurrenceExceptions(activity, base.copy(exceptions = merged), onResult)
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    /**
     * Builds the label from three parts: the frequency text, an optional end suffix and an
     * optional exception-count suffix.
     */
    fun recurrenceLabel(context: Context, rule: RecurrenceRule?): String {
        if (rule == null) return context.getString(R.string.recurrence_none)
        val res = context.resources
        // An interval of 1 or less uses the singular phrasing. For example, 3 on a weekly rule
        // formats recurrence_every_n_weeks with 3.
        val n = rule.intervalValue
        val base = when (rule.recurrenceType) {
            "daily" -> if (n <= 1) context.getString(R.string.recurrence_daily)
            else context.getString(R.string.recurrence_every_n_days, n)

            "weekly" -> {
                var text = if (n <= 1) context.getString(R.string.recurrence_weekly)
                else context.getString(R.string.recurrence_every_n_weeks, n)
                val weekdayLabels = res.getStringArray(R.array.weekday_short_names)
                // Stored weekday numbers are 1-based, so [3, 1] sorts to [1, 3] and shows
                // labels[0] and labels[2]. A number outside the array shows "?".
                rule.daysOfWeek.orEmpty().takeIf { it.isNotEmpty() }?.let { days ->
                    text += " (" + days.sorted().joinToString(", ") {
                        weekdayLabels.getOrElse(it - 1) { _ -> "?" }
                    } + ")"
                }
                text
            }

            "monthly" -> if (n <= 1) context.getString(R.string.recurrence_monthly)
            else context.getString(R.string.recurrence_every_n_months, n)

            "yearly" -> if (n <= 1) context.getString(R.string.recurrence_yearly)
            else context.getString(R.string.recurrence_every_n_years, n)

            "workdays" -> context.getString(R.string.recurrence_workdays)
            else -> context.getString(R.string.recurrence_generic)
        }
        // A suffix is added only when endType matches and its field is non-null. A count rule with
        // a null endCount adds nothing.
        val endSuffix = when (rule.endType) {
            "count" -> rule.endCount?.let {
                ", " + res.getQuantityString(R.plurals.recurrence_times, it, it)
            } ?: ""

            "date" -> rule.endDate?.let {
                // The stored yyyy-MM-dd string is inserted as is, without locale date formatting.
                context.getString(R.string.recurrence_until_suffix, it)
            } ?: ""

            else -> ""
        }
        // Shows only the number of exceptions, not the dates themselves.
        val exceptionsSuffix = rule.exceptions.orEmpty().takeIf { it.isNotEmpty() }
            ?.let { context.getString(R.string.recurrence_exceptions_suffix, it.size) } ?: ""
        return base + endSuffix + exceptionsSuffix
    }

    private fun wrapInput(context: Context, input: EditText): FrameLayout {
        // Converts 20dp of side padding and 8dp of top padding to pixels. At density 2.0 that is
        // 40px and 16px.
        val pad = (20 * context.resources.displayMetrics.density).toInt()
        return FrameLayout(context).apply {
            setPadding(pad, (8 * context.resources.displayMetrics.density).toInt(), pad, 0)
            addView(input)
        }
    }
}
