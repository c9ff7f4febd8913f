/*
 * Renders one calendar day: a title, an all-day strip and 24 fixed-height hour rows built in code,
 * with each timed event placed in the row of its start hour. The mutable currentDay drives
 * everything. The prev/next buttons, swipes and the go-to-today signal change it and call loadDay,
 * which asks the activity-scoped CalendarsViewModel for that month and then calls renderDay.
 * renderDay also reruns whenever monthEvents emits or the calendar list changes, and each run
 * rebuilds every row from scratch. Overlaps between timed events are measured by computeConflicts
 * before rows are built, so cards can read conflictMinutesById while they are being created.
 */
package com.example.enafcalendar.ui.calendars.day

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope

import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.database.entities.EventEntity
import com.example.enafcalendar.ui.calendars.CalendarsViewModel
import com.example.enafcalendar.ui.events.EventDetailActivity
import com.example.enafcalendar.utils.DateTimeFmt
import com.example.enafcalendar.utils.SwipeGestureListener
import com.example.enafcalendar.utils.resolveColor

import dagger.hilt.android.AndroidEntryPoint

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.HashMap

import kotlinx.coroutines.launch

// Вид «День»: часовая сетка 00–23 с событиями + секция «весь день».
@AndroidEntryPoint(Fragment::class)
class CalendarDayFragment : Hilt_CalendarDayFragment(R.layout.fragment_calendar_day) {

    /**
     * Scoped to the activity, so it is the same instance any other activityViewModels user in that
     * activity gets.
     */
    private val viewModel: CalendarsViewModel by activityViewModels()
    /**
     * Changed in place by changeDay and replaced by the go-to-today collector. Rendering reads
     * only year, month, day and day of year, so its time of day has no effect.
     */
    var currentDay: Calendar = Calendar.getInstance()

    // Карты для текущего рендера сетки: id события → минуты перекрытия; id календаря → имя.
    private var conflictMinutesById: Map<Int, Int> = emptyMap()
    /**
     * Filled from calendarsLiveData and read only when labelling masked events. Until the first
     * emission, masked cards have no circle name.
     */
    private var calendarNamesById: Map<Int, String> = emptyMap()

    /**
     * Weekday-first pattern in the Russian locale. The weekday comes out lowercase, so renderDay
     * capitalises the first letter.
     */
    private val dayTitleFormat = DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy", DateTimeFmt.RU)

    /**
     * requireContext throws when the fragment is detached, so this may only run while it is
     * attached.
     */
    private fun colorFromRes(id: Int): Int =
        ContextCompat.getColor(requireContext(), id)

    /**
     * Wires navigation first, then the data collectors, and finally draws the initial day.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both buttons are optional. A missing id leaves that direction unbound instead of
        // failing.
        view.findViewById<View>(R.id.prevDayButton)?.setOnClickListener {
            changeDay(-1)
        }
        view.findViewById<View>(R.id.nextDayButton)?.setOnClickListener {
            changeDay(1)
        }

        // Свайп влево/вправо — навигация по дням во всём скролле.
        view.findViewById<View>(R.id.dayScrollView)?.let { scrollArea ->
            scrollArea.setOnTouchListener(
                SwipeGestureListener(
                    context = requireContext(),
                    onSwipeLeft = { changeDay(1) },
                    onSwipeRight = { changeDay(-1) }
                )
            )
        }

        // Collected in the view lifecycle scope, so it stops with the view. Only positive values
        // count as a request, so an emitted zero leaves the day unchanged.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.goToTodaySignal.collect { ts ->
                if (ts > 0) {
                    // A new instance holding the current date and time, not a mutation of the old
                    // one.
                    currentDay = Calendar.getInstance()
                    loadDay()
                }
            }
        }

        // Перерисовываем сетку при приходе событий.
        viewLifecycleOwner.lifecycleScope.launch {
            // Any emission triggers a full rebuild. The emitted value is unused because renderDay
            // pulls the day's events through getEventsForDay.
            viewModel.monthEvents.collect { renderDay() }
        }
        // Имена календарей — для подписи «круга Имя» на masked-событиях.
        viewModel.calendarsLiveData.observe(viewLifecycleOwner) { list ->
            calendarNamesById = list.associate { it.id to (it.groupName ?: it.name) }
            // Rerender so masked cards pick up the new names.
            renderDay()
        }

        // First draw for the default day, which is the creation-time today.
        loadDay()
    }

    /**
     * Calendar.add rolls over months and years, e.g. 31 Jan plus 1 gives 1 Feb, so loadDay may
     * then request a different month.
     */
    private fun changeDay(delta: Int) {
        currentDay.add(Calendar.DAY_OF_MONTH, delta)
        loadDay()
    }

    fun loadDay() {
        // Passes Calendar's 0-based month. Rendering follows at once with whatever the view model
        // already holds, and the monthEvents collector renders again when data arrives.
        viewModel.loadEventsForMonth(currentDay.get(Calendar.MONTH), currentDay.get(Calendar.YEAR), false)
        renderDay()
    }

    // Берём события дня из ViewModel, разносим по часам, рисуем карточки
    fun renderDay() {
        // Returns quietly when the fragment has no view.
        val view = view ?: return
        // If a required view id is missing, rendering stops at that point and later sections keep
        // their old content.
        val dayTitle = view.findViewById<TextView>(R.id.dayTitle) ?: return

        // Заголовок дня с заглавной первой буквой.
        val localDate = LocalDate.of(
            currentDay.get(Calendar.YEAR),
            currentDay.get(Calendar.MONTH) + 1,
            currentDay.get(Calendar.DAY_OF_MONTH)
        )
        // replaceFirstChar upper-cases only the first character, leaving the month name as
        // formatted.
        val dateText = localDate.format(dayTitleFormat)
            .replaceFirstChar { it.uppercase() }
        dayTitle.text = dateText

        // getEventsForDay(int,int,int): day — день месяца (1-31), month — 0-based
        val day   = currentDay.get(Calendar.DAY_OF_MONTH)
        // Stays 0-based here, unlike the +1 used for LocalDate above.
        val month = currentDay.get(Calendar.MONTH)
        val year  = currentDay.get(Calendar.YEAR)

        val allEvents   = viewModel.getEventsForDay(day, month, year)
        // Only timed events go into the hour grid and the overlap check. All-day events appear
        // solely in the top section.
        val allDayEvents = allEvents.filter { it.allDay }
        val timedEvents  = allEvents.filter { !it.allDay }

        // Пересечения: для пересекающихся событий — минуты перекрытия с соседями.
        conflictMinutesById = computeConflicts(timedEvents)

        // Секция «весь день» вверху
        val allDaySection  = view.findViewById<LinearLayout>(R.id.allDaySection) ?: return
        val allDayContainer = view.findViewById<LinearLayout>(R.id.allDayEventsContainer) ?: return

        if (allDayEvents.isNotEmpty()) {
            allDaySection.visibility = View.VISIBLE
            // Cleared only when there are events. With none, the section is just hidden, so older
            // cards stay inside the hidden container.
            allDayContainer.removeAllViews()
            allDayEvents.forEach { event ->
                allDayContainer.addView(createAllDayEventView(event))
            }
        } else {
            allDaySection.visibility = View.GONE
        }

        // 24 строки часов
        val hoursContainer = view.findViewById<LinearLayout>(R.id.hoursContainer) ?: return
        // Every render replaces all rows, so no per-row state survives between renders.
        hoursContainer.removeAllViews()

        // Группируем события по часу начала.
        val eventsByHour = mutableMapOf<Int, MutableList<EventEntity>>()
        // Events whose start cannot be parsed are dropped from the grid. An event sits only under
        // its start hour, e.g. 10:30–12:15 appears in the 10:00 row alone and does not stretch
        // over later rows.
        timedEvents.forEach { event ->
            val parsedTime = DateTimeFmt.parseIsoLocal(event.startTime) ?: return@forEach
            eventsByHour.getOrPut(parsedTime.hour) { mutableListOf() }.add(event)
        }

        // Always 24 rows, each dpToPx(64) tall; the wrapped current-hour row keeps that height.
        // The scroll offset below depends on this.
        for (hour in 0..23) {
            val eventsInHour = eventsByHour[hour] ?: emptyList()
            val hourRow = createHourRow(hour, eventsInHour)
            hoursContainer.addView(hourRow)
        }

        // Авто-скролл к текущему часу (только если отображаем сегодня)
        if (isToday(currentDay)) {
            val nowCal = Calendar.getInstance()
            val currentHour = nowCal.get(Calendar.HOUR_OF_DAY)
            // The 200 ms delay lets the newly added rows be laid out before scrolling. The target
            // is hour times row height, e.g. 14:xx at density 2 gives 14 × 128 = 1792 px.
            view.postDelayed({
                // Прокручиваем непосредственного родителя hoursContainer (ScrollView или NestedScrollView).
                val hoursContainerView = view.findViewById<View>(R.id.hoursContainer)
                // Parents of any other type are left unscrolled.
                when (val scrollParent = hoursContainerView?.parent) {
                    is ScrollView ->
                        scrollParent.smoothScrollTo(0, dpToPx(64) * currentHour)
                    is NestedScrollView ->
                        scrollParent.smoothScrollTo(0, dpToPx(64) * currentHour)
                }
            }, 200)
        }
    }

    // Строка одного часа (LinearLayout высотой dpToPx(64)); для текущего часа сегодня она
    // оборачивается в FrameLayout с индикатором «сейчас» поверх.
    private fun createHourRow(hour: Int, events: List<EventEntity>): View {
        // Fixed height however many cards the hour holds.
        val row = LinearLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPx(64)
            )
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.TOP
        }

        // Колонка с подписью часа (48dp).
        val hourLabel = TextView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(dpToPx(48), LinearLayout.LayoutParams.MATCH_PARENT)
            // Two-digit hour, e.g. 7 becomes 07:00.
            text = String.format("%02d:00", hour)
            textSize = 12f
            setTextColor(colorFromRes(R.color.theme_on_surface_variant))
            gravity = Gravity.END or Gravity.TOP
            setPadding(0, 4, 8, 0)
        }
        row.addView(hourLabel)

        // Разделитель часа + контейнер событий.
        val divider = View(requireContext()).apply {
            // One-pixel line, placed 10 dp below the top of the events area.
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1).apply {
                topMargin = dpToPx(10)
            }
            setBackgroundColor(colorFromRes(R.color.border))
        }

        val eventsArea = LinearLayout(requireContext()).apply {
            // Zero width with weight 1, so it takes all the width left after the 48 dp label.
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
            orientation = LinearLayout.VERTICAL
            setPadding(4, 0, 8, 0)
        }

        // The divider goes only into empty slots. Rows with events show their cards without it.
        if (events.isEmpty()) {
            // Пустой слот: разделитель + пустой клик для быстрого создания события на этот день.
            eventsArea.addView(divider)
            val emptyArea = View(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            }
            // Opens the detail screen with the day preset. The hour of the tapped row is not
            // passed.
            emptyArea.setOnClickListener {
                val intent = Intent(
                    requireContext(),
                    EventDetailActivity::class.java
                ).apply {
                    putExtra("PRESET_DAY",   currentDay.get(Calendar.DAY_OF_MONTH))
                    // 0-based month, as Calendar stores it.
                    putExtra("PRESET_MONTH", currentDay.get(Calendar.MONTH))
                    putExtra("PRESET_YEAR",  currentDay.get(Calendar.YEAR))
                }
                startActivity(intent)
            }
            eventsArea.addView(emptyArea)
        } else {
            // Есть события: каждое как отдельная карточка.
            events.forEach { event ->
                eventsArea.addView(createTimedEventView(event))
            }
        }

        row.addView(eventsArea)

        // Индикатор «сейчас» (только для сегодняшнего часа).
        if (isToday(currentDay)) {
            val nowCal = Calendar.getInstance()
            // Only the row for the current hour of today gets the marker.
            if (nowCal.get(Calendar.HOUR_OF_DAY) == hour) {
                val rowH = dpToPx(64)
                // Scales the minute to the row height. With rowH 128 px, minute 30 gives 30 × 128
                // / 60 = 64 px, the middle of the row.
                val minuteOffset = (nowCal.get(Calendar.MINUTE) * rowH / 60f).toInt()

                // FrameLayout: строка как фон, индикатор над ней (для FrameLayout.LayoutParams задаём leftMargin/topMargin).
                val nowLine = View(requireContext()).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        dpToPx(2)
                    ).apply {
                        // Starts where the 48 dp label column ends.
                        leftMargin = dpToPx(48)
                        topMargin = minuteOffset
                    }
                    setBackgroundColor(colorFromRes(R.color.conflict))
                }

                val dot = View(requireContext()).apply {
                    layoutParams = FrameLayout.LayoutParams(dpToPx(8), dpToPx(8)).apply {
                        // Centres the dot on the line. An 8 dp dot at 44 dp has its centre at 48
                        // dp horizontally. Shifted up 3 dp, its vertical centre is minuteOffset +
                        // 1 dp, the same as the 2 dp line's centre.
                        leftMargin = dpToPx(48 - 4)
                        topMargin = minuteOffset - dpToPx(3)
                    }
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(colorFromRes(R.color.conflict))
                    }
                }

                // The row is added first so the line and dot draw over it. Keeping the plain row
                // height keeps the scroll arithmetic valid.
                return FrameLayout(requireContext()).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        rowH
                    )
                    addView(row)
                    addView(nowLine)
                    addView(dot)
                }
            }
        }

        return row
    }

    private fun isMasked(e: EventEntity): Boolean = e.isMasked

    // Карточка timed-события внутри часовой строки: полупрозрачная заливка цветом события +
    // тонкая обводка. Для masked — диагональная штриховка.
    private fun createTimedEventView(event: EventEntity): View {
        val masked = isMasked(event)
        val eventColor = event.resolveColor(colorFromRes(R.color.accent))
        // No entry means this event shares no whole minute with any other timed event of the day.
        val conflictMin = conflictMinutesById[event.id] ?: 0
        val hasConflict = conflictMin > 0

        val card = LinearLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(0, 2, 0, 2) }
            orientation = LinearLayout.VERTICAL
            setPadding(8, 6, 8, 6)
            background = (if (masked) buildBusyHatch() else GradientDrawable().apply {
                cornerRadius = dpToPx(12).toFloat()
                // Alpha 40 of 255 keeps the fill faint, and the 140-alpha stroke in the same RGB
                // gives a clearer outline.
                setColor(Color.argb(
                    40,
                    Color.red(eventColor),
                    Color.green(eventColor),
                    Color.blue(eventColor)
                ))
                setStroke(dpToPx(1), Color.argb(
                    140,
                    Color.red(eventColor),
                    Color.green(eventColor),
                    Color.blue(eventColor)
                ))
            }).let { base ->
                // Пунктирная рамка пересечения поверх основного фона.
                if (hasConflict) {
                    // Layered so the dashed conflict outline draws over either the tinted or the
                    // hatched base.
                    LayerDrawable(arrayOf(base, buildConflictBorder()))
                } else base
            }
            setOnClickListener {
                val intent = Intent(
                    requireContext(),
                    EventDetailActivity::class.java
                )
                // Only the id is passed as an extra.
                intent.putExtra("event_id", event.id)
                startActivity(intent)
            }
        }

        // Лейбл времени «начало — конец»; для masked добавляем «круг «Имя»».
        var timeStr = ""
        // If the start cannot be parsed, the time text stays empty even when an end exists. An
        // unparsable or missing end drops only the second half, giving e.g. "09:00" instead of
        // "09:00 — 10:30".
        DateTimeFmt.parseIsoLocal(event.startTime)?.let { start ->
            timeStr = start.format(DateTimeFmt.TIME_HM)
            event.endTime?.let { DateTimeFmt.parseIsoLocal(it) }?.let { end ->
                timeStr += " — ${end.format(DateTimeFmt.TIME_HM)}"
            }
        }
        if (masked) {
            val calendarName = event.calendarId?.let { calendarNamesById[it] }
            if (!calendarName.isNullOrBlank()) {
                // Gives e.g. "09:00 — 10:00 · круг «Name»", or just the circle part when no time
                // was built.
                timeStr = if (timeStr.isEmpty()) "круг «$calendarName»"
                          else "$timeStr · круг «$calendarName»"
            }
        }
        // With no time and no circle name, the card omits this line entirely.
        if (timeStr.isNotEmpty()) {
            card.addView(TextView(requireContext()).apply {
                text = timeStr
                textSize = 11f
                setTextColor(colorFromRes(R.color.theme_on_surface_variant))
            })
        }

        // Заголовок: для masked — приглушённый цвет и значок замка.
        card.addView(TextView(requireContext()).apply {
            text = event.title
            textSize = 13f
            setTextColor(colorFromRes(if (masked) R.color.theme_on_surface_variant else R.color.theme_on_surface))
            maxLines = 2
            if (masked) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_lock, 0, 0, 0)
                compoundDrawablePadding = 6
            }
        })

        // Локация — только для не-masked событий.
        if (!masked && !event.location.isNullOrBlank()) {
            card.addView(TextView(requireContext()).apply {
                text = event.location
                textSize = 11f
                setTextColor(colorFromRes(R.color.theme_outline))
                maxLines = 1
            })
        }

        // Бейдж пересечения «⚠ пересечение N мин».
        if (hasConflict) {
            // Placed last, under the title and location.
            card.addView(buildConflictChip(conflictMin))
        }

        return card
    }

    // Карточка all-day события.
    private fun createAllDayEventView(event: EventEntity): View {
        val masked = isMasked(event)
        val eventColor = event.resolveColor(colorFromRes(R.color.accent))
        val card = LinearLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(0, 2, 0, 2) }
            orientation = LinearLayout.VERTICAL
            setPadding(dpToPx(10), dpToPx(6), dpToPx(10), dpToPx(6))
            // Hatched like timed masked cards. Otherwise it has a rounder, slightly denser fill
            // with no stroke, and no conflict marking because all-day events never reach
            // computeConflicts.
            background = if (masked) buildBusyHatch() else GradientDrawable().apply {
                cornerRadius = dpToPx(14).toFloat()
                setColor(Color.argb(
                    50,
                    Color.red(eventColor),
                    Color.green(eventColor),
                    Color.blue(eventColor)
                ))
            }
        }
        card.addView(TextView(requireContext()).apply {
            // The sun prefix appears only on unmasked cards. Masked cards get the lock icon
            // instead.
            text = if (masked) event.title else "☀ ${event.title}"
            textSize = 13f
            setTextColor(colorFromRes(if (masked) R.color.theme_on_surface_variant else R.color.theme_on_surface))
            maxLines = 2
            if (masked) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_lock, 0, 0, 0)
                compoundDrawablePadding = 6
            }
        })
        card.addView(TextView(requireContext()).apply {
            text = "весь день"
            textSize = 11f
            setTextColor(colorFromRes(R.color.theme_on_surface_variant))
        })
        card.setOnClickListener {
            val intent = Intent(
                requireContext(),
                EventDetailActivity::class.java
            )
            intent.putExtra("event_id", event.id)
            startActivity(intent)
        }
        return card
    }

    // Пересечения: для каждого пересекающегося события — максимум минут перекрытия с соседями.
    private fun computeConflicts(events: List<EventEntity>): Map<Int, Int> {
        // Span holds epoch millis, so overlaps are measured on absolute time.
        data class Span(val id: Int, val start: Long, val end: Long)
        val spans = events.mapNotNull { e ->
            val start = DateTimeFmt.parseIsoLocal(e.startTime) ?: return@mapNotNull null
            val startMs = DateTimeFmt.toEpochMillis(start)
            val endLocal = e.endTime?.takeIf { it.isNotBlank() }
                ?.let { DateTimeFmt.parseIsoLocal(it) }
            /**
             * A missing, blank or unparsable end makes a zero-length span, which never overlaps.
             * An end before the start is clamped to the start by the maxOf below.
             */
            val endMs = endLocal?.let { DateTimeFmt.toEpochMillis(it) } ?: startMs
            Span(e.id, startMs, maxOf(endMs, startMs))
        }
        val out = HashMap<Int, Int>()
        // Checks every unordered pair once, so the cost grows with the square of the number of
        // timed events.
        for (i in spans.indices) for (j in i + 1 until spans.size) {
            val a = spans[i]; val b = spans[j]
            // Positive only when the intervals share time. Touching intervals such as 10:00–11:00
            // and 11:00–12:00 give 0.
            val overlap = minOf(a.end, b.end) - maxOf(a.start, b.start)
            if (overlap > 0) {
                // Truncated to whole minutes, so an overlap under 60 s records nothing.
                val minutes = (overlap / 60_000L).toInt()
                if (minutes > 0) {
                    // Each event keeps its largest single pairwise overlap, not a sum. A
                    // 10:00–11:00, B 10:30–12:00 and C 10:45–10:50 give A 30, B 30, C 5.
                    out[a.id] = maxOf(out[a.id] ?: 0, minutes)
                    out[b.id] = maxOf(out[b.id] ?: 0, minutes)
                }
            }
        }
        return out
    }

    // Пунктирная обводка цветом conflict для рамки пересечения.
    private fun buildConflictBorder(): GradientDrawable = GradientDrawable().apply {
        setColor(Color.TRANSPARENT)
        cornerRadius = dpToPx(4).toFloat()
        // 1 dp line drawn as 4 dp dashes with 3 dp gaps.
        setStroke(
            dpToPx(1),
            colorFromRes(R.color.conflict),
            dpToPx(4).toFloat(),
            dpToPx(3).toFloat()
        )
    }

    // Чип «⚠ пересечение N мин».
    private fun buildConflictChip(minutes: Int): TextView {
        val warnColor = colorFromRes(R.color.conflict)
        return TextView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dpToPx(3) }
            text = "⚠ пересечение $minutes мин"
            textSize = 10f
            setTextColor(warnColor)
            setPadding(dpToPx(6), dpToPx(1), dpToPx(6), dpToPx(1))
            background = GradientDrawable().apply {
                cornerRadius = dpToPx(8).toFloat()
                // Alpha 28 tints the chip background faintly with the warning colour.
                setColor(Color.argb(
                    28,
                    Color.red(warnColor),
                    Color.green(warnColor),
                    Color.blue(warnColor)
                ))
            }
        }
    }

    /**
     * Compares year and day of year only, so any time on today's date matches.
     */
    private fun isToday(cal: Calendar): Boolean {
        val today = Calendar.getInstance()
        return cal.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
               cal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * The cast truncates toward zero, e.g. 3 dp at density 2.625 gives 7 px, not 8.
     */
    private fun dpToPx(dp: Int): Int =
        (dp * resources.displayMetrics.density).toInt()

    // Диагональная штриховка: основа цвета surface container + полупрозрачные полоски под 45°.
    private fun buildBusyHatch(): Drawable {
        val base = colorFromRes(R.color.theme_surface_container)
        // White at alpha 14, so each stripe only slightly lightens the base.
        val stripe = Color.argb(14, 255, 255, 255)
        return BusyHatchDrawable(base, stripe, dpToPx(8).toFloat())
    }

    /**
     * Paints a solid base and then light 45° stripes. Colours and stripe width are fixed at
     * construction.
     */
    private class BusyHatchDrawable(
        @androidx.annotation.ColorInt baseColor: Int,
        @androidx.annotation.ColorInt stripeColor: Int,
        private val stripePx: Float
    ) : Drawable() {
        private val basePaint = Paint().apply { color = baseColor }
        private val stripePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = stripeColor
            style = Paint.Style.STROKE
            strokeWidth = stripePx
        }
        override fun draw(canvas: Canvas) {
            val b = bounds
            // Nothing is drawn for zero-size bounds.
            if (b.isEmpty) return
            canvas.drawRect(b, basePaint)
            val w = b.width().toFloat()
            val h = b.height().toFloat()
            // Stripe pitch is twice the stroke width, measured along x.
            val step = stripePx * 2f
            canvas.save()
            // Clipping keeps the over-long diagonals inside the bounds; restore removes the clip
            // afterwards.
            canvas.clipRect(b)
            // Диагональные полосы под 45°: идём от -h до w+h.
            var x = -h
            // Each line runs from the bottom at x to the top at x + h, a 45° diagonal. Starting at
            // -h fills the bottom-left corner, and running to w + h fills the top-right. With w
            // 100, h 40 and stripe 16, x takes -40, -8, 24, 56, 88 and 120.
            while (x < w + h) {
                canvas.drawLine(b.left + x, b.bottom.toFloat(), b.left + x + h, b.top.toFloat(), stripePaint)
                x += step
            }
            canvas.restore()
        }
        /**
         * Alpha and colour filters set on this drawable have no effect on drawing.
         */
        override fun setAlpha(alpha: Int) { /* не используется */ }
        override fun setColorFilter(colorFilter: ColorFilter?) { /* не используется */ }
        /**
         * Reported as translucent because the stripe colour carries alpha.
         */
        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
