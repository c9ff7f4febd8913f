/*
 * Shows conflicts between pairs of events, fed by the ViewModel's conflicts and loadingState flows
 * and reloaded when the view is created, on swipe refresh and on every resume. onViewCreated
 * creates the adapter in setupRecyclerView before observeViewModel starts collecting, because the
 * collector calls submitList on it. Checking a filter chip turns into a status string for
 * setStatusFilter. Resolving offers the conflict's two events in a dialog, and picking an unmasked
 * one opens EventDetailActivity for that event's id.
 */
package com.example.enafcalendar.ui.conflicts

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.enafcalendar.R
import com.example.enafcalendar.ui.events.EventDetailActivity
import com.google.android.material.chip.ChipGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Fragment for displaying and managing event conflicts.
 * Shows a list of conflicts with options to resolve or ignore them.
 * Connected to data through the ViewModel's flows.
 */
@AndroidEntryPoint(Fragment::class)
class ConflictsFragment : Hilt_ConflictsFragment() {

    /**
     * Scoped to this fragment, so the ViewModel and its flows outlive view recreation and
     * configuration changes.
     */
    private val viewModel: ConflictsViewModel by viewModels()
    /**
     * Assigned only in setupRecyclerView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ConflictAdapter

    override fun onCreateView(
        inflater: LayoutInflater, 
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_conflicts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Setup back button
        view.findViewById<ImageButton>(R.id.backButton)?.setOnClickListener {
            findNavController().navigateUp()
        }
        
        // Setup RecyclerView
        setupRecyclerView(view)
        
        // Setup filter chips
        setupFilters(view)
        
        // Observe ViewModel data
        observeViewModel(view)
        
        // Setup swipe refresh
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.setOnRefreshListener {
            // loadConflicts is also called at the end of onViewCreated and in onResume, so the
            // first display triggers it twice.
            viewModel.loadConflicts()
        }
        
        // Load conflicts
        viewModel.loadConflicts()
    }

    private fun setupFilters(view: View) {
        val statusFilterGroup = view.findViewById<ChipGroup>(R.id.statusFilterGroup)
        // The when checks ids in a fixed order, so if several chips are checked, pending wins over
        // resolved, then ignored. No checked chip falls back to "pending", and the all chip sends
        // null.
        statusFilterGroup?.setOnCheckedStateChangeListener { _, checkedIds ->
            val status = when {
                R.id.chipPending in checkedIds -> "pending"
                R.id.chipResolved in checkedIds -> "resolved"
                R.id.chipIgnored in checkedIds -> "ignored"
                R.id.chipAllConflicts in checkedIds -> null
                else -> "pending"
            }
            viewModel.setStatusFilter(status)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refresh data when returning to the fragment
        viewModel.loadConflicts()
    }
    
    private fun setupRecyclerView(view: View) {
        adapter = ConflictAdapter(
            onResolveClick = { conflict ->
                // Show dialog to resolve conflict by opening one of the events
                showResolveDialog(conflict)
            },
            onIgnoreClick = { conflictId ->
                viewModel.ignoreConflict(conflictId)
            }
        )
        // Safe call: if the layout has no such view, the adapter is still created but never
        // attached.
        view.findViewById<RecyclerView>(R.id.conflictsRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(context)
            // Qualified because inside apply a bare adapter refers to the RecyclerView's own
            // property.
            adapter = this@ConflictsFragment.adapter
        }
    }

    private fun showResolveDialog(conflict: ConflictWithEvents) {
        // Returns without a dialog if the fragment is no longer attached when the click arrives.
        val context = context ?: return
        val events = listOf(conflict.event1, conflict.event2)
        val hiddenTitle = getString(R.string.conflict_event_hidden)
        // Titles stay in the same order as events, so the dialog's index which maps back to the
        // right event. Masked events and null titles both show the hidden text.
        val titles = events.map { if (it.isMasked) hiddenTitle else (it.title ?: hiddenTitle) }.toTypedArray()
        
        MaterialAlertDialogBuilder(context)
            .setTitle(getString(R.string.conflict_resolve_dialog_title))
            .setItems(titles) { _, which ->
                val selected = events[which]
                if (selected.isMasked) {
                    Toast.makeText(context, hiddenTitle, Toast.LENGTH_SHORT).show()
                    // Leaves only the click lambda; the dialog still closes, and nothing is
                    // opened.
                    return@setItems
                }
                openEventEditor(selected.id)
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    private fun openEventEditor(eventId: Int) {
        val intent = Intent(requireContext(), EventDetailActivity::class.java)
            .putExtra("event_id", eventId)
        startActivity(intent)
    }

    private fun observeViewModel(view: View) {
        // Collect the conflicts flow from the ViewModel and update the list
        // and empty state whenever it emits.
        val recyclerView = view.findViewById<RecyclerView>(R.id.conflictsRecyclerView)
        val emptyView = view.findViewById<LinearLayout>(R.id.emptyView)
        val progressBar = view.findViewById<ProgressBar>(R.id.loadingProgressBar)
        
        // Tied to the view lifecycle, so collection stops when the view is destroyed and restarts
        // with each new view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.conflicts.collect { conflictList ->
                adapter.submitList(conflictList)
                // The empty view and the list are toggled together, so exactly one of them is
                // visible.
                emptyView?.visibility = if (conflictList.isEmpty()) View.VISIBLE else View.GONE
                recyclerView?.visibility = if (conflictList.isEmpty()) View.GONE else View.VISIBLE
            }
        }
        
        // Observe loading state
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loadingState.collect { isLoading ->
                progressBar?.visibility = if (isLoading) View.VISIBLE else View.GONE
                if (!isLoading) {
                    // Only clears the pull spinner, which SwipeRefreshLayout starts itself. During
                    // a swipe refresh the progress bar also shows while loading.
                    swipeRefresh?.isRefreshing = false
                }
            }
        }
    }
}
