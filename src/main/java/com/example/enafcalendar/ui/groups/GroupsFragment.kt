/*
 * Shows the user's groups, a pinned Personal Calendar row and an All Environment card with an
 * avatar stack, all driven by flows from GroupsViewModel and MyCalendarsViewModel. onViewCreated
 * wires the buttons and adapter, starts coroutine collectors on the view lifecycle scope, and then
 * asks both ViewModels to load. Each groups emission fills the list and requests the environment
 * people, and that later emission draws the avatar stack. The sync state drives both the banner
 * and the pull-to-refresh spinner. The view binding is valid only between onCreateView and
 * onDestroyView.
 */
package com.example.enafcalendar.ui.groups

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.databinding.FragmentGroupsBinding
import com.example.enafcalendar.ui.calendars.CalendarSettingsActivity
import com.example.enafcalendar.ui.common.AvatarStackView
import com.example.enafcalendar.ui.common.StateBanner
import com.example.enafcalendar.ui.common.UiState
import com.example.enafcalendar.ui.my.MyCalendarsViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Groups Fragment.
 *
 * Displays the user's groups with an "All Environment" entry at the top,
 * which shows an avatar stack of the people across the user's groups.
 */
@AndroidEntryPoint(Fragment::class)
class GroupsFragment : Hilt_GroupsFragment() {

    /**
     * Backing field for the binding; it is nulled in onDestroyView so the fragment does not keep
     * the old view hierarchy.
     */
    private var _binding: FragmentGroupsBinding? = null
    /**
     * Non-null accessor; it throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    private val viewModel: GroupsViewModel by viewModels()
    private val calendarsViewModel: MyCalendarsViewModel by viewModels()

    private lateinit var adapter: GroupListAdapter

    /**
     * Registered as a property initializer so it exists before the fragment is created, as the
     * Activity Result API requires. Only RESULT_OK triggers a refresh, so a cancelled creation
     * leaves the list unchanged.
     */
    private val createGroupLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            // Refresh groups after successful creation
            viewModel.refreshGroups()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = FragmentGroupsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupButtons()
        // setupRecyclerView must run before observeViewModel, because the groups collector calls
        // the lateinit adapter and would throw if it were unset.
        setupRecyclerView()
        observeViewModel()
        observePersonalCalendar()
        viewModel.refreshGroups()
        // Refresh the My Calendars state used by the Personal Calendar row.
        calendarsViewModel.syncCalendars()
    }

    private fun setupButtons() {
        binding.createGroupBtn.setOnClickListener {
            val intent = Intent(requireContext(), CreateGroupActivity::class.java)
            createGroupLauncher.launch(intent)
        }

        binding.joinGroupBtn.setOnClickListener {
            showJoinGroupDialog()
        }

        binding.allEnvironmentCard.setOnClickListener {
            // Switch to Calendar tab (All Environment view)
            val navView = requireActivity().findViewById<BottomNavigationView>(R.id.nav_view)
            // If the host activity has no nav_view, the safe call leaves the tab unchanged.
            navView?.selectedItemId = R.id.navigation_calendar
        }
    }

    /**
     * Binds the pinned "Personal Calendar" row to the "personal" entry from
     * [MyCalendarsViewModel.calendars]. On tap, when the entry's id parses as
     * an integer, Calendar Settings opens with that `calendar_id` and
     * `is_group = false`. The switch toggles the personal calendar's visibility.
     */
    private fun observePersonalCalendar() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Every emission rebinds the whole row. A missing or wrongly typed "personal" entry
            // casts to null, so the defaults apply: the personal_calendar string, the
            // theme_primary colour and a checked toggle.
            calendarsViewModel.calendars.collect { map ->
                val personal = map["personal"] as? Map<*, *>
                binding.personalCalendarName.text =
                    (personal?.get("name") as? String)
                        ?: getString(R.string.personal_calendar)
                binding.personalCalendarColor.setBackgroundColor(
                    parseColorSafe(personal?.get("color") as? String)
                )
                // Reflect stored visibility without re-triggering the listener.
                binding.personalCalendarToggle.setOnCheckedChangeListener(null)
                binding.personalCalendarToggle.isChecked =
                    (personal?.get("visible") as? Boolean) ?: true
                // The listener is reattached after setting isChecked and captures this emission's
                // entry. An absent id is sent as an empty string.
                binding.personalCalendarToggle.setOnCheckedChangeListener { _, isChecked ->
                    calendarsViewModel.toggleCalendarVisibility(
                        personal?.get("id") as? String ?: "",
                        isChecked
                    )
                }
                binding.personalCalendarRow.setOnClickListener {
                    // The tap is ignored unless the id is an integer string. For example, "12"
                    // opens settings with calendar_id 12, while "abc" or a missing id does
                    // nothing.
                    val idStr = personal?.get("id") as? String ?: return@setOnClickListener
                    val id = idStr.toIntOrNull() ?: return@setOnClickListener
                    val intent = Intent(requireContext(), CalendarSettingsActivity::class.java)
                    intent.putExtra("calendar_id", id)
                    intent.putExtra("is_group", false)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * A null, blank or unparseable value falls back to theme_primary, unlike parseColorOrNull,
     * which returns null and lets the caller choose.
     */
    private fun parseColorSafe(colorHex: String?): Int {
        return try {
            if (colorHex.isNullOrBlank()) ContextCompat.getColor(requireContext(), R.color.theme_primary)
            else Color.parseColor(colorHex)
        } catch (e: Exception) {
            ContextCompat.getColor(requireContext(), R.color.theme_primary)
        }
    }

    private fun showJoinGroupDialog() {
        val editText = EditText(requireContext()).apply {
            inputType = android.text.InputType.TYPE_CLASS_TEXT
            hint = getString(R.string.invite_code)
        }

        val container = FrameLayout(requireContext()).apply {
            // These padding values are raw pixels, applied around the single input field.
            setPadding(48, 16, 48, 0)
            addView(editText)
        }

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.join_group_title)
            .setMessage(R.string.join_group_message)
            .setView(container)
            .setPositiveButton(R.string.join_group) { _, _ ->
                val code = editText.text.toString().trim()
                // A code that is empty after trimming closes the dialog without calling the
                // ViewModel.
                if (code.isNotEmpty()) {
                    viewModel.joinGroup(
                        code,
                        {
                            Toast.makeText(context, R.string.group_joined, Toast.LENGTH_SHORT).show()
                        },
                        { error ->
                            Toast.makeText(context, getString(R.string.group_join_error, error), Toast.LENGTH_LONG).show()
                        }
                    )
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun setupRecyclerView() {
        // Each row tap opens GroupDetailActivity with the group's fields as extras; the id is sent
        // as a string.
        adapter = GroupListAdapter { group ->
            val intent = Intent(requireContext(), GroupDetailActivity::class.java).apply {
                putExtra("group_id", group.id.toString())
                putExtra("group_name", group.name)
                putExtra("group_description", group.description)
                putExtra("group_type", group.groupType)
                putExtra("invite_code", group.inviteCode)
            }
            startActivity(intent)
        }

        // Set current user ID
        val preferencesManager = PreferencesManager(requireContext())
        // The current user id is read once at setup and given to the adapter before any list is
        // submitted.
        adapter.setCurrentUserId(preferencesManager.getUserId())

        binding.groupsRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@GroupsFragment.adapter
        }
    }

    // Fallback avatar colours from the member palette, resolved once.
    private val environmentAvatarFallback: IntArray by lazy {
        // Resolved on first use, which happens only when a person has no parseable member colour.
        resources.getIntArray(R.array.member_palette)
    }

    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.groups.collect { groups ->
                adapter.submitList(groups)
                // An empty list shows emptyView and hides the RecyclerView; any other list does
                // the opposite.
                binding.emptyView.visibility = if (groups.isEmpty()) View.VISIBLE else View.GONE
                binding.groupsRecyclerView.visibility = if (groups.isEmpty()) View.GONE else View.VISIBLE

                // Fetch members for All Environment display
                viewModel.loadEnvironmentPeople(groups)
            }
        }

        // Show the All Environment avatar stack for the environment people,
        // with the total count passed along.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.environmentPeople.collect { people ->
                if (people.isEmpty()) {
                    binding.allEnvironmentAvatarStack.visibility = View.GONE
                    // No people hides the stack and skips to the next emission.
                    return@collect
                }
                val avatars = people.map { p ->
                    val initial = p.firstName.trim().take(1).uppercase().ifEmpty { "?" }
                    // When a person has no parseable member colour, the palette index is a floor
                    // modulo, so a negative userId still lands in range. With 8 colours, userId -3
                    // gives ((-3 % 8) + 8) % 8 = 5, and userId 10 gives 2.
                    val color = parseColorOrNull(p.memberColor)
                        ?: environmentAvatarFallback[
                            ((p.userId % environmentAvatarFallback.size) +
                                environmentAvatarFallback.size) % environmentAvatarFallback.size
                        ]
                    AvatarStackView.Avatar(initial, color)
                }
                // The full people count is passed along with the avatar list.
                binding.allEnvironmentAvatarStack.setAvatars(avatars, people.size)
                binding.allEnvironmentAvatarStack.visibility = View.VISIBLE
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The member map is forwarded unchanged, so the adapter can render per-group members.
            viewModel.groupMembers.collect { members ->
                adapter.setGroupMembers(members)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.error.collect { error ->
                error?.let {
                    Toast.makeText(context, it, Toast.LENGTH_LONG).show()
                    // The error is cleared after its toast, so the same message is not shown again
                    // on a later collection.
                    viewModel.clearError()
                }
            }
        }

        // Sync-state banner and pull-to-refresh both driven by the ViewModel sync state.
        StateBanner.bind(binding.stateBanner) { viewModel.refreshGroups() }
        // Both the banner retry and the pull-to-refresh gesture call refreshGroups.
        binding.groupsRefresh.setOnRefreshListener { viewModel.refreshGroups() }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.syncState.collect { state ->
                StateBanner.render(binding.stateBanner, state)
                // The spinner shows only while the state is UiState.Loading and stops for any
                // other state.
                binding.groupsRefresh.isRefreshing = state is UiState.Loading
            }
        }
    }

    /** Parses a hex colour string, returning null when absent/invalid. */
    private fun parseColorOrNull(raw: String?): Int? {
        // Whitespace is trimmed first, so a whitespace-only value counts as absent.
        val value = raw?.trim().orEmpty()
        if (value.isEmpty()) return null
        return try {
            Color.parseColor(value)
        } catch (_: IllegalArgumentException) {
            // Only IllegalArgumentException, which parseColor throws for a bad format, becomes
            // null.
            null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super, and any later use of binding throws until the next onCreateView.
        _binding = null
    }
}
