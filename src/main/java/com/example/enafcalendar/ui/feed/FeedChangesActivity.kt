/*
 * Hosts the feed changes screen by wiring a ChangesAdapter into a vertical list, sending
 * pull-to-refresh and near-end scrolling to FeedChangesViewModel, and rendering its items, loading
 * and message LiveData. Tapping an unmasked row starts EventDetailActivity with the entry id under
 * the "event_id" extra. The first page is requested by reload at the end of onCreate, after all
 * observers are attached.
 */
package com.example.enafcalendar.ui.feed

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.enafcalendar.databinding.ActivityFeedChangesBinding
import com.example.enafcalendar.ui.events.EventDetailActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class FeedChangesActivity : Hilt_FeedChangesActivity() {

    private lateinit var binding: ActivityFeedChangesBinding
    private val viewModel: FeedChangesViewModel by viewModels()

    private val adapter = ChangesAdapter { eventId ->
        startActivity(Intent(this, EventDetailActivity::class.java).putExtra("event_id", eventId))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFeedChangesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { finish() }

        val layoutManager = LinearLayoutManager(this)
        binding.changesList.layoutManager = layoutManager
        binding.changesList.adapter = adapter
        binding.changesList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger paging, and the view model ignores calls while
                // loading or exhausted. With 30 items, a last visible position of 25 or more (30 −
                // 5) requests the next page.
                if (dy <= 0) return
                val last = layoutManager.findLastVisibleItemPosition()
                if (last >= adapter.itemCount - 5) viewModel.loadMore()
            }
        })

        binding.changesRefresh.setOnRefreshListener { viewModel.reload() }

        viewModel.items.observe(this) { list ->
            adapter.submit(list)
            binding.changesEmpty.visibility = if (list.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        }
        // A null loading value counts as not refreshing.
        viewModel.loading.observe(this) { loading -> binding.changesRefresh.isRefreshing = loading == true }
        viewModel.message.observe(this) { msg ->
            if (!msg.isNullOrBlank()) {
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                // Clearing the message after the toast keeps the same text from being shown again
                // when the observer is re-attached.
                viewModel.consumeMessage()
            }
        }

        viewModel.reload()
    }
}
