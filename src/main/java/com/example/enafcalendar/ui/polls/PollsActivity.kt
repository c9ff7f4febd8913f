/*
 * Shows the poll list for one status at a time and routes every user action to PollsViewModel.
 * onCreate builds the adapter with callbacks into the view model, ties tab selection to the
 * status, and observes items, loading and message to drive the list, refresh spinner, empty text
 * and toasts. It ends with one reload. A successful result from the composer brings the user back
 * to the first tab and reloads.
 */
package com.example.enafcalendar.ui.polls

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.enafcalendar.R
import com.example.enafcalendar.data.remote.models.Poll
import com.example.enafcalendar.databinding.ActivityPollsBinding
import com.example.enafcalendar.ui.events.EventDetailActivity
import com.google.android.material.tabs.TabLayout
import dagger.hilt.android.AndroidEntryPoint

/**
 * Lists polls in two tabs: open polls (first tab) and closed polls (second tab).
 * The FAB opens the composer; votes are cast right in the list, and closing a poll
 * asks for confirmation first.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class PollsActivity : Hilt_PollsActivity() {

    private val viewModel: PollsViewModel by viewModels()
    private lateinit var binding: ActivityPollsBinding
    private lateinit var adapter: PollsAdapter

    /**
     * Registered as a field because result launchers must be registered before the activity
     * starts. select() on a tab that is already selected does not fire onTabSelected, so reload()
     * is still needed.
     */
    private val createLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            binding.pollsTabs.getTabAt(0)?.select()
            viewModel.reload()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPollsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // The close callback goes through confirmClose instead of straight to the view model, so
        // nothing is closed without the dialog.
        adapter = PollsAdapter(
            myUserId = viewModel.myUserId,
            onVote = { poll, index -> viewModel.vote(poll, index) },
            onClose = { poll -> confirmClose(poll) },
            onOpenEvent = { eventId ->
                startActivity(Intent(this, EventDetailActivity::class.java).putExtra("event_id", eventId))
            },
        )
        binding.pollsList.layoutManager = LinearLayoutManager(this)
        binding.pollsList.adapter = adapter

        binding.pollsRefresh.setOnRefreshListener { viewModel.reload() }
        binding.pollsCreate.setOnClickListener {
            createLauncher.launch(android.content.Intent(this, PollCreateActivity::class.java))
        }

        // The tab row does not keep its selection across recreation; restore it from the status.
        if (viewModel.status != "open") binding.pollsTabs.getTabAt(1)?.select()
        // The listener is added after the selection is restored above, so restoring the second tab
        // does not call setStatus again.
        binding.pollsTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Position 0 maps to "open"; any other position maps to "closed".
                viewModel.setStatus(if (tab.position == 0) "open" else "closed")
            }
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })

        viewModel.items.observe(this) { items ->
            adapter.submit(items)
            binding.pollsEmpty.setText(
                if (viewModel.status == "open") R.string.polls_empty_open else R.string.polls_empty_closed,
            )
            // A null loading value counts as not loading, so the empty text can show before the
            // first load state arrives.
            binding.pollsEmpty.visibility = if (items.isEmpty() && viewModel.loading.value != true) View.VISIBLE else View.GONE
        }
        viewModel.loading.observe(this) { loading ->
            binding.pollsRefresh.isRefreshing = loading == true
            // Both this observer and the items observer set the empty view, so its state stays
            // correct whichever value changes last.
            if (loading == true) binding.pollsEmpty.visibility = View.GONE
            else binding.pollsEmpty.visibility = if (viewModel.items.value.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.message.observe(this) { msg ->
            if (msg != null) {
                Toast.makeText(this, msg.text(this), Toast.LENGTH_LONG).show()
                // Only non-null messages are shown, and each one is consumed right after its
                // toast.
                viewModel.consumeMessage()
            }
        }

        // Runs on every creation, including recreation, with whatever status the view model holds.
        viewModel.reload()
    }

    private fun confirmClose(poll: Poll) {
        // This builder is used only to render the poll inside the dialog, so its callbacks do
        // nothing. The value chosen in the dialog is passed on to close.
        val cards = PollCardBuilder(this, viewModel.myUserId, onVote = { _, _ -> }, onClose = {}, onOpenEvent = {})
        PollDialogs.confirmClose(this, cards, poll) { chosen -> viewModel.close(poll, chosen) }
    }
}
