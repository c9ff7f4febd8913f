/*
 * Shows one calendar day: the date comes in as day, zero-based month and year intent extras, the
 * toolbar turns it into a title, and two coroutines fill the screen from it. Stored events for
 * that day are read once from the database into a RecyclerView. Quests due that day come from the
 * repository's agenda and are added as plain text rows. Both lists are reloaded in onResume, so
 * they show changes made after the user returns from the event screens.
 */
package com.example.enafcalendar.ui.events

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.database.AppDatabase
import com.example.enafcalendar.data.remote.models.GametaskQuest
import com.example.enafcalendar.data.repository.EventRepository
import com.example.enafcalendar.databinding.ActivityDayEventsBinding
import com.example.enafcalendar.utils.DateTimeFmt
import com.example.enafcalendar.utils.GametaskDeadline
import com.example.enafcalendar.utils.GametaskLauncher
import dagger.hilt.android.AndroidEntryPoint
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@AndroidEntryPoint(AppCompatActivity::class)
class DayEventsActivity : Hilt_DayEventsActivity() {

    @Inject
    lateinit var database: AppDatabase

    @Inject
    lateinit var eventRepository: EventRepository

    private lateinit var binding: ActivityDayEventsBinding

    /**
     * Month is zero-based, as the month + 1 in the LocalDate calls shows. These defaults match the
     * fallbacks onCreate uses when an extra is missing.
     */
    private var day = 1
    private var month = 0
    private var year = 2026

    companion object {
        const val EXTRA_DAY = "day"
        const val EXTRA_MONTH = "month"
        const val EXTRA_YEAR = "year"
        private const val MAX_QUESTS_IN_DAY = 10
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDayEventsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        day = intent.getIntExtra(EXTRA_DAY, 1)
        month = intent.getIntExtra(EXTRA_MONTH, 0)
        year = intent.getIntExtra(EXTRA_YEAR, 2026)

        setupToolbar()
        setupRecyclerView()
        loadEvents()

        // The new-event screen gets the date under separate PRESET_ keys, not the EXTRA_ keys this
        // screen reads.
        binding.addEventFab.setOnClickListener {
            val intent = Intent(this, EventDetailActivity::class.java).apply {
                putExtra("PRESET_DAY", day)
                putExtra("PRESET_MONTH", month)
                putExtra("PRESET_YEAR", year)
            }
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every return to the screen, so events and quests added or edited elsewhere
        // appear without a restart.
        loadEvents()
        loadQuests()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val monthNames = resources.getStringArray(R.array.month_names_genitive)
        // getOrElse gives an empty month name for an out-of-range index such as -1, so the title
        // still holds the day and year.
        val monthStr = monthNames.getOrElse(month) { "" }
        supportActionBar?.title = "$day $monthStr $year"
    }

    private fun setupRecyclerView() {
        binding.eventsRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    private fun loadEvents() {
        lifecycleScope.launch {
            // Build the date-time range covering the selected day
            val dateStr = try {
                // LocalDate.of throws for impossible dates, such as day 31 with month 1
                // (February). The catch turns that into null, which shows the empty view.
                LocalDate.of(year, month + 1, day).format(DateTimeFmt.DAY)
            } catch (_: Exception) {
                null
            }

            if (dateStr == null) {
                binding.emptyView.visibility = View.VISIBLE
                binding.eventsRecyclerView.visibility = View.GONE
                return@launch
            }

            val from = "${dateStr}T00:00:00"
            val to = "${dateStr}T23:59:59"

            // first() takes only the current list from the flow and then stops collecting, so this
            // screen does not follow later database changes by itself; the reload in onResume does
            // that.
            database.eventDao().getEventsByDateRange(from, to).first().let { events ->
                if (events.isEmpty()) {
                    binding.emptyView.visibility = View.VISIBLE
                    binding.eventsRecyclerView.visibility = View.GONE
                } else {
                    binding.emptyView.visibility = View.GONE
                    binding.eventsRecyclerView.visibility = View.VISIBLE
                    // A new adapter is built on each load. Tapping a row opens EventDetailActivity
                    // with that event's id.
                    binding.eventsRecyclerView.adapter = DayEventsAdapter(events) { event ->
                        val intent = Intent(this@DayEventsActivity, EventDetailActivity::class.java)
                        intent.putExtra("event_id", event.id)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    private fun loadQuests() {
        lifecycleScope.launch {
            // A null agenda, an unlinked or unavailable one, or no quests due on the selected day
            // all collapse to an empty list, which hides the section; at most MAX_QUESTS_IN_DAY
            // rows are shown.
            val selected = runCatching { LocalDate.of(year, month + 1, day) }.getOrNull()
            // With an invalid date, selected is null and the filter drops every quest, so the
            // section is hidden.
            val quests = eventRepository.getGametaskAgenda()
                ?.takeIf { it.linked && !it.unavailable }
                ?.questsDue
                .orEmpty()
                .filter { selected != null && GametaskDeadline.deadlineDate(it) == selected }
                .take(MAX_QUESTS_IN_DAY)

            if (quests.isEmpty()) {
                binding.questsSection.visibility = View.GONE
                return@launch
            }

            binding.questsSection.visibility = View.VISIBLE
            // Clearing first matters because onResume runs this again on every return; without it,
            // quest rows would pile up.
            binding.questsContainer.removeAllViews()
            for (quest in quests) {
                binding.questsContainer.addView(buildQuestRow(quest))
            }
        }
    }

    private fun buildQuestRow(quest: GametaskQuest): TextView {
        val row = TextView(this)
        val title = quest.title.ifBlank { "Квест без названия" }
        // Each detail is added only when present, in the order deadline label, club, local
        // deadline time, reward. For example, a club and a reward of 12.7 give "club · награда:
        // 12", since toInt truncates. A reward of any other type is skipped.
        val details = buildList {
            GametaskDeadline.label(this@DayEventsActivity, quest)?.let(::add)
            quest.club?.takeIf { it.isNotBlank() }?.let(::add)
            DateTimeFmt.parseUtcToLocal(quest.deadline)
                ?.let { add("до ${it.format(DateTimeFmt.DATETIME_SHORT)}") }
            when (val reward = quest.reward) {
                is String -> if (reward.isNotBlank()) add("награда: $reward")
                is Number -> add("награда: ${reward.toInt()}")
            }
        }
        // Details go on a second, indented line joined by " · ". With no details, the row shows
        // only the title.
        row.text = if (details.isEmpty()) {
            "🎯 $title"
        } else {
            "🎯 $title\n      ${details.joinToString(" · ")}"
        }
        row.setTextColor(getColor(R.color.theme_on_surface))
        row.textSize = 14f
        // setPadding takes raw pixels, so the 8 is not scaled for screen density, while the 14f
        // text size is in sp.
        row.setPadding(0, 8, 0, 8)
        row.setOnClickListener { openQuest(quest) }
        return row
    }

    private fun openQuest(
        quest: GametaskQuest
    ) {
        GametaskLauncher.openQuest(this, quest)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow, enabled in setupToolbar, only closes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
