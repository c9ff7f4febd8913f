package com.example.enafcalendar.ui.calendars

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.database.entities.CalendarEntity
import com.example.enafcalendar.data.local.database.entities.GroupEntity
import com.example.enafcalendar.databinding.FragmentCalendarsBinding
import com.example.enafcalendar.ui.common.AvatarStackView
import com.example.enafcalendar.ui.common.StateBanner
import com.example.enafcalendar.ui.conflicts.ConflictsViewModel
import com.example.enafcalendar.ui.events.EventDetailActivity
import com.example.enafcalendar.ui.search.SearchActivity
import com.example.enafcalendar.utils.NetworkUtils
import com.google.android.material.chip.Chip
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(Fragment::class)
class CalendarsFragment : Hilt_CalendarsFragment() {

    private companion object {
        /** Константы кодов выбора сообщества/круга */
        @Deprecated("Deprecated")
        const val PICK_GROUP_ALL = 0
        @Deprecated("Deprecated")
        const val PICK_GROUP_CIRCLE = 1
        @Deprecated("Deprecated")
        const val PICK_GROUP_CALENDAR = 2
    }

    private var _binding: FragmentCalendarsBinding? = null
    /**
     * Throws once _binding is null after onDestroyView, which is why callbacks that can outlive
     * the view check _binding before using it.
     */
    private val binding get() = _binding!!

    // Текущий тип отображения календаря
    private var currentViewType: Int = CalendarsViewPagerAdapter.MONTH_VIEW
    // Адаптер для ViewPager2
    private lateinit var viewPagerAdapter: CalendarsViewPagerAdapter

    // Используем activityViewModels для шаринга состояния между Activity и Fragment
    private val viewModel: CalendarsViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCalendarsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Scoped to this fragment, unlike viewModel, which is shared with the activity.
     */
    private val conflictsViewModel: ConflictsViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupViewPager()
        setupViewTabs()
        setupCalendarChips()
        setupConflictsBadge()
        
        // Observe error
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.error.collect { error ->
                if (error != null) {
                    Snackbar.make(binding.root, error, Snackbar.LENGTH_LONG)
                        .setAction(R.string.action_retry) { viewModel.refreshCalendars() }
                        .show()
                    // Cleared after showing so the same message is not shown again.
                    viewModel.clearError()
                }
            }
        }

        // Offline banner + sync progress
        StateBanner.bind(binding.offlineBanner) { viewModel.refreshCalendars() }
        // Shows the offline banner at once. A later syncState emission then renders over it.
        if (!NetworkUtils.isOnline(requireContext())) StateBanner.showOffline(binding.offlineBanner)

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.syncState.collect { state ->
                StateBanner.render(binding.offlineBanner, state)
            }
        }

        // Refreshes calendars every time the view is created.
        viewModel.refreshCalendars()
        
        // Принудительно загрузим информацию о таймзоне пользователя
        viewModel.fetchUserTimezone()
    }
    
    private fun setupToolbar() {
        // Search button
        binding.searchButton.setOnClickListener {
            startActivity(Intent(requireContext(), SearchActivity::class.java))
        }

        // Title pill: текущий выбор (All / круг / календарь) + аватарки участников
        binding.toolbarTitle.setOnClickListener { showCirclePicker() }
        // The pill text depends on both the calendar list and the selection, so it is refreshed
        // when either changes.
        viewModel.calendarsLiveData.observe(viewLifecycleOwner) { updateTitlePill() }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.selectedCalendarIds.collect { updateTitlePill() }
        }
        // Month/year label for month view
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.displayedMonth.collect { updateToolbarMonth() }
        }

        // Today button
        binding.todayButton.setOnClickListener { viewModel.goToToday() }

        // Conflicts button
        binding.conflictsButton.setOnClickListener {
            findNavController().navigate(R.id.navigation_conflicts)
        }

        // FAB add event
        binding.addEventFab.setOnClickListener { openAddEvent() }
    }

    private fun setupConflictsBadge() {
        // Conflicts are reloaded each time the view is created, so the badge count is current.
        conflictsViewModel.loadConflicts()
        viewLifecycleOwner.lifecycleScope.launch {
            conflictsViewModel.conflicts.collect { conflicts ->
                val count = conflicts.size
                if (count > 0) {
                    // The badge shows at most two characters, e.g. 12 conflicts show as "9+".
                    binding.conflictsBadge.text = if (count > 9) "9+" else count.toString()
                    binding.conflictsBadge.visibility = View.VISIBLE
                } else {
                    binding.conflictsBadge.visibility = View.GONE
                }
            }
        }
    }
    
    private fun setupViewPager() {
        // Инициализируем адаптер
        viewPagerAdapter = CalendarsViewPagerAdapter(requireActivity(), this)
        
        // Настраиваем ViewPager2
        binding.viewPager.apply {
            adapter = viewPagerAdapter
            // Only the tabs change the page, so the pager and the selected tab stay in step.
            isUserInputEnabled = false // Отключаем свайпы, управление через TabLayout
            // currentViewType is still MONTH_VIEW here. The saved type is applied in setupViewTabs, which
            // must run after this because selectView needs the adapter.
            setCurrentItem(currentViewType) // Устанавливаем начальную позицию
        }
    }
    
    private fun setupViewTabs() {
        // Создаем вкладки
        val tabTitles = resources.getStringArray(R.array.calendar_view_tab_titles)
        
        // Добавляем вкладки в TabLayout
        binding.viewTabs.removeAllTabs()
        tabTitles.forEachIndexed { index, title ->
            binding.viewTabs.addTab(binding.viewTabs.newTab().setText(title))
        }
        
        // Получаем сохранённый тип вида
        val prefs = requireContext().getSharedPreferences("ui_prefs", android.content.Context.MODE_PRIVATE)
        // The same int is both the pager page and the tab index, so tab order must match pager
        // page order. An out-of-range value makes getTabAt return null and no saved tab is
        // selected.
        val savedViewType = prefs.getInt("calendar_view_type", CalendarsViewPagerAdapter.MONTH_VIEW) // По умолчанию месяц
        
        // Устанавливаем сохранённый тип как текущий
        selectView(savedViewType)
        // Tab is selected before the listener is attached, so restoring the saved type does not
        // write it back to prefs.
        binding.viewTabs.getTabAt(savedViewType)?.select()
        
        // Обработчик изменения выбранной вкладки
        binding.viewTabs.addOnTabSelectedListener(object : com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab) {
                selectView(tab.position)
                
                // Сохраняем выбранный тип вида
                prefs.edit().putInt("calendar_view_type", tab.position).apply()
            }
            
            override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab) {}
            override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab) {}
        })
    }
    
    /**
     * Type 0 is the month view, the only one that shows the month label.
     */
    private fun selectView(viewType: Int) {
        // Переключаем ViewPager на соответствующую позицию
        binding.viewPager.setCurrentItem(viewType, false)

        // Обновляем текущий тип отображения
        currentViewType = viewType

        // Month/year label is relevant only for month view
        updateToolbarMonth()
    }

    /**
     * Toolbar label: shows "Month Year" only in month view; hidden otherwise.
     */
    private fun updateToolbarMonth() {
        // View may already be destroyed while a coroutine collects -> guard
        if (_binding == null) return
        // post {} defers the update until the current layout pass ends.
        binding.toolbarMonth.post {
            // The posted block can run after onDestroyView, so _binding is checked again.
            if (_binding == null) return@post  // view may die before the post runs
            val displayed = viewModel.displayedMonth.value
            if (currentViewType == CalendarsViewPagerAdapter.MONTH_VIEW && displayed != null) {
                val monthNames = resources.getStringArray(R.array.month_names_nominative)
                val (month, year) = displayed
                // Month is used as a 0-based index into the 12 names; coerceIn keeps a bad value
                // from throwing, e.g. 14 shows the name at index 11.
                binding.toolbarMonth.text = "${monthNames[month.coerceIn(0, 11)]} $year"
                binding.toolbarMonth.visibility = View.VISIBLE
            } else {
                binding.toolbarMonth.visibility = View.GONE
            }
        }
    }
    
    private fun setupCalendarChips() {
        // Наблюдаем за обновлениями списка календарей и групп
        viewModel.calendarsLiveData.observe(viewLifecycleOwner) { calendars ->
            // При обновлении списка календарей, переинициализируем фильтр и обновляем чипы
            val selectedGroupId = viewModel.selectedGroupId.value
            // Re-applies the selected group so the filter is set again against the refreshed
            // calendar list.
            if (selectedGroupId != null) viewModel.setSelectedGroup(selectedGroupId)
            buildCalendarChips(calendars, viewModel.groups.value)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.groups.collect { groups ->
                buildCalendarChips(viewModel.calendarsLiveData.value ?: emptyList(), groups)
            }
        }
    }
    
    private fun buildCalendarChips(calendars: List<CalendarEntity>, groups: List<GroupEntity>) {
        // View may be destroyed while a coroutine collects -> guard
        if (_binding == null) return
        // Chips are rebuilt from scratch on every calendars or groups emission, each with a fresh
        // generated id.
        binding.calendarChips.removeAllViews()

        // "All" chip — selected when nothing is filtered
        val allChip = makeChip(getString(R.string.all_environment), null)
        allChip.id = View.generateViewId()
        allChip.setOnClickListener { viewModel.setSelectedCalendar(null) }
        binding.calendarChips.addView(allChip)

        // Community (group) chips — only groups that are actually used by calendars
        val usedGroups = groups.filter { g -> calendars.any { it.groupId == g.id } }
        val groupChips = mutableListOf<Pair<Int, Chip>>()
        for (g in usedGroups) {
            val chip = makeChip(g.name, null)
            chip.id = View.generateViewId()
            chip.setChipIconResource(R.drawable.ic_groups)
            chip.chipIconTint = AppCompatResources.getColorStateList(requireContext(), R.color.chip_calendar_text)
            chip.chipIconSize = 14f * resources.displayMetrics.density
            chip.setOnClickListener { viewModel.setSelectedGroup(g.id) }
            binding.calendarChips.addView(chip)
            groupChips.add(g.id to chip)
        }

        // Individual calendar chips (exact filter)
        val calChips = mutableListOf<Pair<Int, Chip>>()
        for (cal in calendars) {
            val chip = makeChip(cal.name, cal.color)
            chip.id = View.generateViewId()
            chip.setOnClickListener { onCalendarSelected(cal) }
            binding.calendarChips.addView(chip)
            calChips.add(cal.id to chip)
        }

        // Select the chip that matches current filter state
        val selGroup = viewModel.selectedGroupId.value
        val selIds = viewModel.selectedCalendarIds.value
        // Priority: group filter, then a single calendar, then "All". A multi-calendar selection,
        // or an id whose chip no longer exists, falls back to the "All" chip.
        val toCheck = when {
            // group filter active → mark that group chip
            selGroup != null -> groupChips.find { (gid, _) -> gid == selGroup }?.second
            // single calendar filter → mark that calendar chip
            selIds != null && selIds.size == 1 -> calChips.find { (cid, _) -> cid == selIds.first() }?.second
            else -> null
        } ?: allChip
        toCheck.isChecked = true
    }

    private fun makeChip(text: String, colorHex: String?): Chip {
        val chip = Chip(requireContext())
        chip.text = text
        chip.isCheckable = true
        val dp = resources.displayMetrics.density
        chip.shapeAppearanceModel = chip.shapeAppearanceModel.toBuilder()
            .setAllCornerSizes(14f * dp).build()
        chip.chipBackgroundColor = AppCompatResources.getColorStateList(requireContext(), R.color.chip_calendar_bg)
        chip.setTextColor(AppCompatResources.getColorStateList(requireContext(), R.color.chip_calendar_text))
        chip.chipStrokeColor = AppCompatResources.getColorStateList(requireContext(), R.color.chip_calendar_stroke)
        chip.chipStrokeWidth = 1f * dp
        chip.isCheckedIconVisible = false
        chip.textSize = 13f
        if (colorHex != null) {
            // An unparseable color string is ignored and the chip is still returned.
            try {
                chip.setChipIconResource(R.drawable.circle_background)
                chip.chipIconTint = ColorStateList.valueOf(Color.parseColor(colorHex))
                chip.chipIconSize = 10f * dp
            } catch (_: Exception) {}
        }
        return chip
    }
    
    private fun onCalendarSelected(calendar: CalendarEntity) {
        // Переключаем фильтр на один выбранный календарь
        viewModel.setSelectedCalendar(calendar.id)
    }

    // ── Title pill + community picker ─────────────────────────────────────

    /** Label that describes the current filter (always shown in the pill). */
    private fun currentSelectionName(): String {
        // Specific community (group) filter takes priority
        viewModel.selectedGroupId.value?.let { gid ->
            viewModel.groups.value.firstOrNull { it.id == gid }?.name?.let { name ->
                return getString(R.string.calendar_chip_group_prefix, name)
            }
        }
        // Exact calendar filter
        val ids = viewModel.selectedCalendarIds.value
            ?: return getString(R.string.all_environment)
        // Only a single selected id shows that calendar's name. Several ids, or an id missing from
        // the list, show "All".
        if (ids.size == 1) {
            viewModel.calendarsLiveData.value?.firstOrNull { it.id == ids.first() }?.name?.let { return it }
        }
        return getString(R.string.all_environment)
    }

    /** Updates the title pill label + members' avatars (shown when filtered). */
    private fun updateTitlePill() {
        // View may be destroyed while a coroutine collects -> guard
        if (_binding == null) return
        val name = currentSelectionName()
        binding.toolbarTitle.text = "$name ▾"
        updateTitleAvatars()
    }

    /**
     * Shows mini-avatars of the calendars in the current selection:
     * a colored circle with the first letter (no image loading).
     */
    private fun updateTitleAvatars() {
        if (_binding == null) return
        val all = viewModel.calendarsLiveData.value ?: emptyList()
        val ids = viewModel.selectedCalendarIds.value
        // A null id set means no filter, so every calendar gets an avatar. An empty result hides
        // the avatar row.
        val visible = if (ids == null) all else all.filter { it.id in ids }
        val avatars = visible.map { toAvatar(it) }
        if (avatars.isEmpty()) {
            binding.toolbarAvatars.visibility = View.GONE
        } else {
            binding.toolbarAvatars.visibility = View.VISIBLE
            binding.toolbarAvatars.setAvatars(avatars)
        }
    }

    private fun toAvatar(c: CalendarEntity): AvatarStackView.Avatar {
        val color = try {
            // A null color falls back to a fixed grey string. If parsing fails, the member_grey
            // resource is used.
            Color.parseColor(c.color ?: "#607D8B")
        } catch (_: Exception) {
            ContextCompat.getColor(requireContext(), R.color.member_grey)
        }
        // A blank or whitespace-only name gets "•" instead of a letter.
        val letter = c.name.trim().firstOrNull()?.uppercaseChar()?.toString() ?: "•"
        return AvatarStackView.Avatar(letter, color)
    }

    /**
     * Community picker (tapping the pill): options are "All environment", each
     * accessible group (community), then individual calendars. Selection is applied as an
     * exact filter (setSelectedGroup / setSelectedCalendar / null).
     */
    private fun showCirclePicker() {
        val calendars = viewModel.calendarsLiveData.value ?: emptyList()
        // Only groups that actually contain calendars accessible to the user
        val usedGroups = viewModel.groups.value.filter { g -> calendars.any { it.groupId == g.id } }
        val popup = PopupMenu(requireContext(), binding.toolbarTitle)
        val menu = popup.menu
        // Item id -1 under menu group 0 is "All". Groups and calendars sit under menu groups 1 and
        // 2 because a group id and a calendar id can be equal; the click handler tells them apart
        // by groupId, not by itemId.
        menu.add(0, -1, 0, getString(R.string.all_environment))
        // Order keeps counting across both loops, so all groups come before all calendars.
        var order = 1
        for (g in usedGroups) {
            menu.add(1, g.id, order++, getString(R.string.calendar_chip_group_prefix, g.name))
        }
        for (c in calendars) {
            menu.add(2, c.id, order++, c.name)
        }
        popup.setOnMenuItemClickListener { item ->
            when (item.groupId) {
                1 -> viewModel.setSelectedGroup(item.itemId)
                2 -> viewModel.setSelectedCalendar(item.itemId)
                else -> viewModel.setSelectedCalendar(null)  // "All environment"
            }
            // Rebuild chips so the selected chip matches the new filter state
            buildCalendarChips(viewModel.calendarsLiveData.value ?: emptyList(), viewModel.groups.value)
            // Returning true marks the click as handled.
            true
        }
        popup.show()
    }

    private fun openAddEvent() {
        // Open event detail activity for creating a new event
        val intent = Intent(requireContext(), EventDetailActivity::class.java)
        startActivity(intent)
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped to release the view
        // hierarchy.
        _binding = null
    }
}
