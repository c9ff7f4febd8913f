package com.example.enafcalendar.ui.calendars

data class CalendarDay(
    val dayNumber: Int,
    val eventColors: List<String> = emptyList(),
    val isToday: Boolean = false,
    val isSelected: Boolean = false
) {
    /**
     * True for any colour, MASKED_COLOR included, so masked events still get dots.
     */
    val hasEvents: Boolean get() = eventColors.isNotEmpty()
}

/**
 * Valor centinela para puntos de eventos enmascarados: no es un hex real y el
 * adaptador lo pinta con el color neutro (`theme_outline`).
 */
internal const val MASKED_COLOR = "masked"
