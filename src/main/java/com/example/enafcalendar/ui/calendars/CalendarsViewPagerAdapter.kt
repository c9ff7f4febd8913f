/*
 * Supplies the four pages of a ViewPager2, each a calendar view fragment chosen by position
 * through the companion constants. The adapter is built on parentFragment, so the pages are
 * managed as that fragment's children.
 */
package com.example.enafcalendar.ui.calendars

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.example.enafcalendar.ui.calendars.day.CalendarDayFragment
import com.example.enafcalendar.ui.calendars.grid.CalendarGridFragment
import com.example.enafcalendar.ui.calendars.list.CalendarListFragment
import com.example.enafcalendar.ui.calendars.week.CalendarWeekFragment

/**
 * Adapter for ViewPager2 that manages calendar view fragments.
 * Provides fragments for each calendar view mode (grid, week, day, list).
 */
class CalendarsViewPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val parentFragment: Fragment
) : FragmentStateAdapter(parentFragment) {

    companion object {
        const val MONTH_VIEW = 0
        const val WEEK_VIEW = 1
        const val DAY_VIEW = 2
        const val LIST_VIEW = 3
        /**
         * An alias index for position 0, the same page as MONTH_VIEW.
         */
        const val GRID_VIEW = MONTH_VIEW
    }

    /**
     * Must match the branches in createFragment; any larger count would reach the throw.
     */
    override fun getItemCount(): Int = 4

    /**
     * Each call builds a new fragment instance; the position constants decide which view mode it
     * is.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            MONTH_VIEW -> CalendarGridFragment()
            WEEK_VIEW -> CalendarWeekFragment()
            DAY_VIEW -> CalendarDayFragment()
            LIST_VIEW -> CalendarListFragment()
            else -> throw IllegalArgumentException("Invalid position: $position")
        }
    }
}
