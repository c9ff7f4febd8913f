package com.example.enafcalendar.ui.feed

import com.example.enafcalendar.data.remote.models.DaySummaryResponse
import com.example.enafcalendar.data.remote.models.FeedChange
import com.example.enafcalendar.data.remote.models.GametaskDaily
import com.example.enafcalendar.data.remote.models.GametaskQuest
import com.example.enafcalendar.data.remote.models.Poll
import java.time.LocalDate

/**
 * State for one feed widget, described by its [FeedWidgetSpec].
 */
sealed class FeedWidgetState {
    abstract val spec: FeedWidgetSpec

    /**
     * loading defaults to true in every variant, so a newly built state shows as loading until a
     * result replaces it.
     */
    data class Polls(
        override val spec: FeedWidgetSpec,
        val items: List<Poll> = emptyList(),
        val myUserId: Int? = null,
        val loading: Boolean = true,
        /** Resource id of the error message. null = no error. */
        val errorRes: Int? = null,
        /** HTTP status code of the error, when it came from an HTTP response. */
        val httpCode: Int? = null,
        /** Id of the poll with an operation in flight. */
        val busyPollId: Int? = null
    ) : FeedWidgetState()

    /**
     * The error here is a message string, not a resource id, and no HTTP code is kept.
     */
    data class Changes(
        override val spec: FeedWidgetSpec,
        val items: List<FeedChange> = emptyList(),
        val loading: Boolean = true,
        /** Error message. null = no error. */
        val errorText: String? = null,
    ) : FeedWidgetState()

    data class Gametask(
        override val spec: FeedWidgetSpec,
        val questsDue: List<GametaskQuest> = emptyList(),
        val questsOpen: List<GametaskQuest> = emptyList(),
        val dailies: List<GametaskDaily> = emptyList(),
        /** True when the user is linked to Gametask. */
        val linked: Boolean = false,
        /** True when the Gametask feature is unavailable. */
        val unavailable: Boolean = false,
        val loading: Boolean = true,
    ) : FeedWidgetState() {
        /**
         * Checks only the three lists; linked, unavailable and loading are ignored, so an unlinked
         * or still loading state also counts as empty.
         */
        fun isEmpty(): Boolean = questsDue.isEmpty() && questsOpen.isEmpty() && dailies.isEmpty()
    }

    /**
     * date is read from the clock when the state is built; copy() keeps that date.
     */
    data class Summary(
        override val spec: FeedWidgetSpec,
        val date: LocalDate = LocalDate.now(),
        val data: DaySummaryResponse? = null,
        val loading: Boolean = true,
        /** Resource id of the error message. null = no error. */
        val errorRes: Int? = null,
        /** HTTP status code of the error, when it came from an HTTP response. */
        val httpCode: Int? = null,
        /** Whether the gametask column is shown. */
        val showGametask: Boolean = true,
    ) : FeedWidgetState()
}
