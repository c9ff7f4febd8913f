/*
 * Orders triples in ascending order by their third Long component alone; the first two components
 * never affect the result.
 */
package com.example.enafcalendar.ui.groups

import java.util.Comparator

internal class UpcomingBirthdaysComparator<T> : Comparator<Triple<*, *, Long>> {
    override fun compare(a: Triple<*, *, Long>, b: Triple<*, *, Long>): Int {
        return compareValues(a.third, b.third)
    }
}
