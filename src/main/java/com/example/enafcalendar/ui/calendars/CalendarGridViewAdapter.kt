/*
 * Shows one month as a RecyclerView grid of CalendarDay cells. Each real day shows its number, up
 * to three colored event dots and a today or selected highlight. Cells with a non-positive
 * dayNumber are blank, dimmed and not clickable. The adapter keeps the day list plus a month and
 * year: submit replaces all three and redraws, while setMonthYear changes only month and year.
 * Each holder gets month and year at bind time and reports clicks as (day, month, year) through
 * onDayClick.
 */
package com.example.enafcalendar.ui.calendars

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.enafcalendar.R
import com.example.enafcalendar.databinding.ItemCalendarDayBinding
import com.example.enafcalendar.utils.EventColorResolver

/**
 * Adaptador de la cuadrícula de días del mes.
 *
 * Muestra días reales con número de día y los colores de los eventos reales
 * (hasta 3 puntos), más el resaltado de día actual y día seleccionado.
 */
class CalendarGridViewAdapter(
    private var days: List<CalendarDay>,
    private var currentMonth: Int,
    private var currentYear: Int,
    private val onDayClick: (day: Int, month: Int, year: Int) -> Unit
) : RecyclerView.Adapter<CalendarGridViewAdapter.DayViewHolder>() {

    /**
     * Only later binds see the new month and year; with no notify call, cells already bound keep
     * reporting the old month until they are rebound.
     */
    fun setMonthYear(month: Int, year: Int) {
        currentMonth = month
        currentYear = year
    }

    /**
     * Replaces the list, month and year together and rebinds every cell, so the drawn grid and the
     * month that clicks report stay in step.
     */
    fun submit(days: List<CalendarDay>, month: Int, year: Int) {
        this.days = days
        this.currentMonth = month
        this.currentYear = year
        notifyDataSetChanged()
    }

    class DayViewHolder(
        private val binding: ItemCalendarDayBinding,
        private val onDayClick: (Int, Int, Int) -> Unit,
        private var currentMonth: Int,
        private var currentYear: Int
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(day: CalendarDay, currentMonth: Int, currentYear: Int) {
            this.currentMonth = currentMonth
            this.currentYear = currentYear

            // Zero or negative day numbers mark filler cells; they get no number, no dots and no
            // click listener.
            if (day.dayNumber > 0) {
                binding.dayNumber.text = day.dayNumber.toString()
                binding.dayNumber.alpha = 1f

                val container = binding.eventIndicatorsContainer
                // Holders are recycled, so dots left by a previous day must be removed before new
                // ones are added.
                container.removeAllViews()

                if (day.hasEvents) {
                    container.visibility = View.VISIBLE
                    // At most three dots are drawn; a day with five colors shows only the first
                    // three in list order.
                    day.eventColors.take(3).forEach { hex ->
                        val dotSize = 6.dpToPx(binding.root.context)
                        val dot = View(binding.root.context)
                        // The masked sentinel is painted with the neutral outline color, and any
                        // hex for which parseHex returns null falls back to the accent color.
                        val parsed = if (hex == MASKED_COLOR) {
                            ContextCompat.getColor(binding.root.context, R.color.theme_outline)
                        } else {
                            EventColorResolver.parseHex(hex)
                                ?: ContextCompat.getColor(binding.root.context, R.color.accent)
                        }
                        dot.background = GradientDrawable().apply {
                            shape = GradientDrawable.OVAL
                            setColor(parsed)
                        }
                        val params = LinearLayout.LayoutParams(dotSize, dotSize)
                        params.marginEnd = 2.dpToPx(binding.root.context)
                        dot.layoutParams = params
                        container.addView(dot)
                    }
                } else {
                    container.visibility = View.GONE
                }

                // The lambda captures this bind's parameters, so a click reports the month and
                // year given at this bind.
                binding.root.setOnClickListener {
                    onDayClick(day.dayNumber, currentMonth, currentYear)
                }
            } else {
                binding.dayNumber.text = ""
                binding.dayNumber.alpha = 0.3f
                binding.eventIndicatorsContainer.visibility = View.GONE
                binding.root.setOnClickListener(null)
            }

            when {
                // Today is checked first, so a day that is both today and selected gets the accent
                // circle with white text.
                day.isToday -> {
                    binding.dayNumber.background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(ContextCompat.getColor(binding.root.context, R.color.accent))
                    }
                    binding.dayNumber.setTextColor(0xFFFFFFFF.toInt())
                }
                day.isSelected -> {
                    binding.dayNumber.background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(ContextCompat.getColor(binding.root.context, R.color.segment_active_bg))
                    }
                    binding.dayNumber.setTextColor(ContextCompat.getColor(binding.root.context, R.color.accent_text_active))
                }
                else -> {
                    // Resetting the background and text color clears a highlight that a recycled
                    // view may still carry.
                    binding.dayNumber.background = null
                    binding.dayNumber.setTextColor(ContextCompat.getColor(binding.root.context, R.color.theme_on_surface))
                }
            }

            binding.root.setBackgroundColor(0x00000000)
        }
    }

    /**
     * The month and year passed here are only starting values; every bind overwrites them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val binding = ItemCalendarDayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DayViewHolder(binding, onDayClick, currentMonth, currentYear)
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        holder.bind(days[position], currentMonth, currentYear)
    }

    override fun getItemCount(): Int = days.size
}

/**
 * Multiplies dp by the screen density and truncates, so 6 dp at density 2.75 gives 16.5, which
 * becomes 16 px.
 */
private fun Int.dpToPx(context: Context): Int = (this * context.resources.displayMetrics.density).toInt()
