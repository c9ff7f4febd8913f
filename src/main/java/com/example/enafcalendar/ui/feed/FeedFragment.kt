/*
 * Shows a pull-to-refresh list of feed widgets and turns each widget action into an activity
 * launch, a dialog or a view model call. The view model publishes the widget list, the refreshing
 * flag, an overall feed state and one-shot poll messages as LiveData, which are observed against
 * the view lifecycle. The fragment reads the enabled widget set from FeedWidgetRegistry and pushes
 * it to the view model, and pushes it again after the user hides or toggles widgets. The feed
 * refreshes on every resume and on swipe, and the binding exists only between onCreateView and
 * onDestroyView.
 */
package com.example.enafcalendar.ui.feed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.enafcalendar.R
import com.example.enafcalendar.data.remote.models.Poll
import com.example.enafcalendar.databinding.FragmentFeedBinding
import com.example.enafcalendar.ui.common.UiState
import com.example.enafcalendar.ui.events.DayEventsActivity
import com.example.enafcalendar.ui.events.EventDetailActivity
import com.example.enafcalendar.ui.integrations.GametaskActivity
import com.example.enafcalendar.ui.polls.PollCardBuilder
import com.example.enafcalendar.ui.polls.PollCreateActivity
import com.example.enafcalendar.ui.polls.PollDialogs
import com.example.enafcalendar.ui.polls.PollsActivity
import com.example.enafcalendar.utils.GametaskLauncher
import com.example.enafcalendar.utils.NetworkUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class FeedFragment : Hilt_FeedFragment() {

    private val viewModel: FeedViewModel by viewModels()
    /**
     * Built on first access, which is the adapter assignment in onViewCreated, and then kept for
     * the fragment's life, so it is reused if the view is recreated. The callbacks call
     * requireContext only when the user acts on a widget.
     */
    private val adapter by lazy {
        // onOpenDay sends a zero-based month: a date in March has monthValue 3 and is sent as
        // month 2.
        FeedWidgetsAdapter(
            onOpenChanges = {
                startActivity(Intent(requireContext(), FeedChangesActivity::class.java))
            },
            onOpenEvent = { eventId ->
                startActivity(Intent(requireContext(), EventDetailActivity::class.java)
                    .putExtra("event_id", eventId))
            },
            onOpenQuest = { quest -> GametaskLauncher.openQuest(requireContext(), quest) },
            onOpenDaily = { daily -> GametaskLauncher.openDaily(requireContext(), daily) },
            onConnectGametask = { startActivity(Intent(requireContext(), GametaskActivity::class.java)) },
            onHideWidget = { spec -> confirmHide(spec) },
            onOpenDay = { date ->
                startActivity(Intent(requireContext(), DayEventsActivity::class.java)
                    .putExtra("day", date.dayOfMonth)
                    .putExtra("month", date.monthValue - 1)
                    .putExtra("year", date.year))
            },
            onShiftSummaryDay = { delta -> viewModel.shiftSummaryDate(delta) },
            onVotePoll = viewModel::votePoll,
            onClosePoll = ::confirmClosePoll,
            onOpenPolls = {
                startActivity(Intent(requireContext(), PollsActivity::class.java))
            },
            onCreatePoll = {
                createPollLauncher.launch(Intent(requireContext(), PollCreateActivity::class.java))
            }
        )
    }

    private var _binding: FragmentFeedBinding? = null
    /**
     * Throws if read outside the view lifecycle, for example from a callback that fires after
     * onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFeedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.feedList.layoutManager = LinearLayoutManager(requireContext())
        binding.feedList.adapter = adapter
        binding.feedRefresh.setOnRefreshListener { viewModel.refresh() }
        binding.feedSettings.setOnClickListener { showWidgetSettings() }

        // Bound to viewLifecycleOwner so these observers stop before onDestroyView clears the
        // binding.
        viewModel.widgets.observe(viewLifecycleOwner) { adapter.submit(it) }
        // A null value counts as not refreshing.
        viewModel.refreshing.observe(viewLifecycleOwner) { binding.feedRefresh.isRefreshing = it == true }

        // Show the banner up-front when already offline.
        binding.offlineBanner.isVisible = !NetworkUtils.isOnline(requireContext())

        // renderState can later overwrite the offline banner that was set above.
        viewModel.feedState.observe(viewLifecycleOwner) { state -> renderState(state) }
        // The message is cleared after it is shown. Without that, it would show again when a
        // recreated view observes the same value. Null values, including the cleared one, show
        // nothing.
        viewModel.pollMessage.observe(viewLifecycleOwner) { message ->
            message?.let {
                Toast.makeText(requireContext(), it.text(requireContext()), Toast.LENGTH_LONG).show()
                viewModel.consumePollMessage()
            }
        }

        // Supplies the first enabled widget set. Without this, the view model has no
        // visible-widget list to work from.
        reloadWidgets()
    }

    /**
     * Registered as a property initializer so registration happens while the fragment is being
     * created, as the Activity Result API requires. Only RESULT_OK triggers a reload, and that
     * reload covers polls only.
     */
    private val createPollLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) viewModel.reloadPollsOnly()
    }

    private fun confirmClosePoll(poll: Poll) {
        // The builder gets no-op callbacks because it is only handed to the close dialog.
        val cards = PollCardBuilder(requireContext(), viewModel.myUserId, { _, _ -> }, {}, {})
        PollDialogs.confirmClose(requireContext(), cards, poll) { chosenSlot ->
            viewModel.closePoll(poll, chosenSlot)
        }
    }

    /**
     * Empty swaps the list for the empty view. Loading and Error leave the offline banner in
     * whatever state it already had.
     */
    private fun renderState(state: UiState<Unit>) {
        binding.emptyView.isVisible = state is UiState.Empty
        binding.feedList.isVisible = state !is UiState.Empty
        when (state) {
            is UiState.Offline -> binding.offlineBanner.isVisible = true
            is UiState.Content -> binding.offlineBanner.isVisible = false
            is UiState.Empty -> binding.offlineBanner.isVisible = false
            UiState.Loading, is UiState.Error -> {}
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the first one, so the feed loads when the fragment is
        // first shown without a separate call.
        viewModel.refresh()
    }

    private fun reloadWidgets() {
        viewModel.setVisibleWidgets(FeedWidgetRegistry.visible(requireContext()))
    }

    private fun confirmHide(spec: FeedWidgetSpec) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(spec.title(requireContext()))
            .setMessage(R.string.feed_hide_widget_message)
            .setPositiveButton(R.string.feed_hide_widget) { _, _ ->
                FeedWidgetRegistry.setEnabled(requireContext(), spec.id, false)
                // Runs after the widget is disabled, so the view model receives the reduced set.
                reloadWidgets()
            }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }

    private fun showWidgetSettings() {
        val all = FeedWidgetRegistry.ALL
        val disabled = FeedWidgetRegistry.disabledIds(requireContext())
        val labels = all.map { it.title(requireContext()) }.toTypedArray()
        // The listener changes this array in place. Cancel discards those changes, and OK writes
        // every entry, changed or not.
        val checked = all.map { it.id !in disabled }.toBooleanArray()
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.feed_settings_title)
            .setMultiChoiceItems(labels, checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setPositiveButton(R.string.action_ok) { _, _ ->
                all.forEachIndexed { i, spec ->
                    FeedWidgetRegistry.setEnabled(requireContext(), spec.id, checked[i])
                }
                reloadWidgets()
            }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }
}
