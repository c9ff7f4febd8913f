/*
 * Shows one group's detail screen. It covers the header taken from the launching Intent, the
 * member list with its avatar stack and upcoming-birthday card, the group calendar card, the
 * caller's own "personal as busy" switch, and admin actions on members. Every network call goes
 * through GroupsViewModel with success and error callbacks, and their results are written straight
 * into the view binding. loadGroupDetails is the central refresh: it runs at start, on
 * pull-to-refresh, from the state banner's retry and after role changes or removals, and it also
 * re-reads the caller's membership. State shared between actions lives in the activity's fields
 * and in the adapter's current list, which isAdmin and the color dialog read back.
 */
package com.example.enafcalendar.ui.groups

import android.app.AlertDialog
import android.content.ClipData
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.data.remote.models.CalendarData
import com.example.enafcalendar.data.remote.models.GroupMemberData
import com.example.enafcalendar.data.repository.GroupApiException
import com.example.enafcalendar.databinding.ActivityGroupDetailBinding
import com.example.enafcalendar.databinding.DialogEditGroupBinding
import com.example.enafcalendar.ui.calendars.CalendarSettingsActivity
import com.example.enafcalendar.ui.common.AvatarStackView
import com.example.enafcalendar.ui.common.StateBanner
import com.example.enafcalendar.utils.GroupTypeInfo
import com.example.enafcalendar.utils.NetworkUtils
import com.example.enafcalendar.utils.PaletteDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(AppCompatActivity::class)
class GroupDetailActivity : Hilt_GroupDetailActivity() {

    /**
     * Intent extra keys for callers. Only EXTRA_GROUP_ID drives network calls; the other extras
     * only seed the header text, the share text and the edit dialog.
     */
    companion object {
        private const val TAG = "GroupDetail"
        const val EXTRA_GROUP_ID = "group_id"
        const val EXTRA_GROUP_NAME = "group_name"
        const val EXTRA_GROUP_DESCRIPTION = "group_description"
        const val EXTRA_GROUP_TYPE = "group_type"
        const val EXTRA_INVITE_CODE = "invite_code"
    }

    /**
     * Inflated in onCreate before any setup method runs. Every method that touches views relies on
     * that order.
     */
    private lateinit var binding: ActivityGroupDetailBinding
    private lateinit var memberAdapter: GroupMemberAdapter
    /**
     * Filled from the Intent in onCreate, where an integer extra of -1 counts as absent. While it
     * is null or empty, every load and every member action returns early and does nothing.
     */
    private var groupId: String? = null
    /**
     * These four fields start from Intent extras. Only a successful edit (name, description, type)
     * or a successful invite refresh (code) replaces them, so the screen keeps the values the
     * server accepted last.
     */
    private var groupName: String = ""
    private var inviteCode: String = ""
    private var groupDescription: String = ""
    private var groupType: String = ""
    /** Роль текущего пользователя в группе (подставляет [loadMyMembership], чтобы понимать, админ ли он). */
    private var myRole: String? = null

    /**
     * Its userId finds the caller's own row in the member list, which isAdmin, showMyColorDialog
     * and showMemberActions use.
     */
    @Inject
    lateinit var preferencesManager: PreferencesManager

    private val viewModel: GroupsViewModel by viewModels()

    /** Варианты типа группы (с id для API и русским названием). */
    private val groupTypeOptions: List<Pair<String, String>> by lazy {
        // Built lazily because getString needs the activity's resources, which are not available
        // while fields are being initialised. Each pair is (API id, label), and a spinner position
        // maps straight to an index in this list.
        GroupTypeInfo.selectable.map { it to getString(GroupTypeInfo.labelResForPicker(it)) }
    }

    /** Роли участника, которые админ может назначить (id → подпись). */
    private val memberRoleOptions = listOf(
        "admin" to "Администратор",
        "moderator" to "Модератор",
        "member" to "Участник",
        "subscriber" to "Подписчик"
    )

    /** Запасные цвета аватарок, если участник ещё не выбрал свой (стабильно по userId). */
    private val memberAvatarFallback = listOf(
        "#EF5350", "#42A5F5", "#66BB6A", "#FFA726",
        "#AB47BC", "#26A69A", "#EC407A", "#8D6E63"
    )

    /** Не реагируем на программный setChecked переключателя. */
    private var suppressBusyListener = false

    /**
     * Order matters: the binding must exist before setup, and setupRecyclerView must create
     * memberAdapter before loadGroupDetails or any callback can touch it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGroupDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // ID группы может прийти строкой или числом.
        groupId = intent.getStringExtra(EXTRA_GROUP_ID)
            ?: intent.getIntExtra(EXTRA_GROUP_ID, -1).takeIf { it != -1 }?.toString()
        // Missing text extras fall back to a default title or to empty strings. The type string is
        // passed to renderGroupType as is.
        groupName = intent.getStringExtra(EXTRA_GROUP_NAME) ?: "Круг"
        groupDescription = intent.getStringExtra(EXTRA_GROUP_DESCRIPTION) ?: ""
        groupType = intent.getStringExtra(EXTRA_GROUP_TYPE) ?: ""
        inviteCode = intent.getStringExtra(EXTRA_INVITE_CODE) ?: ""

        setupToolbar(groupName)
        setupRecyclerView()
        setupUI(groupName, groupDescription, groupType, inviteCode)
        setupListeners()
        loadGroupDetails()
    }

    private fun setupToolbar(title: String) {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = title
    }

    private fun setupRecyclerView() {
        // Tapping a member row opens the action list for that member.
        memberAdapter = GroupMemberAdapter { member -> showMemberActions(member) }
        binding.membersRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@GroupDetailActivity)
            adapter = memberAdapter
        }
    }

    /**
     * The parameters shadow the fields of the same names, so the click lambdas below name the
     * fields explicitly to pick up later changes.
     */
    private fun setupUI(name: String, description: String, groupType: String, inviteCode: String) {
        binding.groupNameText.text = name
        binding.groupDescriptionText.text = description.ifBlank { "Нет описания" }
        renderGroupType(groupType)
        binding.inviteCodeText.text = inviteCode

        binding.copyInviteButton.setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as android.content.ClipboardManager
            // Reads the field, not the parameter, so a code replaced by confirmRefreshInviteCode
            // is the one copied.
            val clip = ClipData.newPlainText("invite_code", this@GroupDetailActivity.inviteCode)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, R.string.member_reset_code_copied, Toast.LENGTH_SHORT).show()
        }

        binding.shareInviteButton.setOnClickListener {
            // groupName here is the field, because setupUI has no parameter by that name, so a
            // name saved in the edit dialog is the one shared.
            shareInviteLink(groupName, this@GroupDetailActivity.inviteCode)
        }

        binding.refreshInviteButton.setOnClickListener {
            confirmRefreshInviteCode()
        }
    }

    private fun setupListeners() {
        // The listener fires for user taps and for programmatic isChecked changes alike, and the
        // flag filters out the programmatic ones.
        binding.personalAsBusySwitch.setOnCheckedChangeListener { _, checked ->
            if (suppressBusyListener) return@setOnCheckedChangeListener
            applyPersonalAsBusy(checked)
        }
        // Pull-to-refresh and the state banner's retry both go through the same full reload.
        binding.groupRefresh.setOnRefreshListener { loadGroupDetails() }
        StateBanner.bind(binding.stateBanner) { loadGroupDetails() }
    }

    /** Рисует бейдж типа группы (локально, с иконкой) или скрывает его, если тип не задан. */
    private fun renderGroupType(id: String) {
        // A zero label resource means the id maps to no known type, so the badge is hidden. A
        // missing icon only hides the icon and keeps the label.
        val labelRes = GroupTypeInfo.labelRes(id)
        val iconRes = GroupTypeInfo.iconRes(id)
        if (labelRes == 0) {
            binding.groupTypeBadge.visibility = View.GONE
            return
        }
        binding.groupTypeBadge.visibility = View.VISIBLE
        binding.groupTypeText.setText(labelRes)
        if (iconRes != 0) {
            binding.groupTypeIcon.setImageResource(iconRes)
            binding.groupTypeIcon.visibility = View.VISIBLE
        } else {
            binding.groupTypeIcon.visibility = View.GONE
        }
    }

    /**
     * The isChecked setter calls the change listener synchronously, so raising the flag only
     * around this call keeps server-sourced values from being sent back to the server as a user
     * change.
     */
    private fun setPersonalAsBusySilently(checked: Boolean) {
        suppressBusyListener = true
        binding.personalAsBusySwitch.isChecked = checked
        suppressBusyListener = false
    }

    /** Подтягивает моё членство (роль + флаг) и показывает карточку только участникам/админам. */
    private fun loadMyMembership() {
        // Copied to a local so the null check smart-casts. The same guard opens most methods
        // below.
        val id = groupId
        if (id.isNullOrEmpty()) return
        viewModel.loadMyMembership(
            id,
            onResult = { membership ->
                if (membership == null) {
                    // A null membership hides the switch card and leaves myRole as it was. A
                    // non-null result only overwrites myRole when it carries a role.
                    binding.personalAsBusyCard.visibility = View.GONE
                    return@loadMyMembership
                }
                if (membership.role != null) myRole = membership.role
                setPersonalAsBusySilently(membership.personalAsBusy)
                binding.personalAsBusyCard.visibility = View.VISIBLE
            },
            onError = { e -> Log.w(TAG, "loadMyMembership failed", e) }
        )
    }

    /**
     * The switch stays disabled until the server answers, so taps cannot queue overlapping
     * requests. On failure the switch is silently set back to the opposite of the requested value.
     */
    private fun applyPersonalAsBusy(checked: Boolean) {
        val id = groupId
        if (id.isNullOrEmpty()) return
        binding.personalAsBusySwitch.isEnabled = false
        viewModel.setPersonalAsBusy(
            id,
            checked,
            onSuccess = { membership ->
                binding.personalAsBusySwitch.isEnabled = true
                if (membership != null) setPersonalAsBusySilently(membership.personalAsBusy)
            },
            onError = { e ->
                binding.personalAsBusySwitch.isEnabled = true
                setPersonalAsBusySilently(!checked)
                val msg = when {
                    // Branch order matters: the 503 case is checked before the generic API case.
                    // For example, httpCode 500 gets the generic error text with 500 filled in, a
                    // non-API network failure gets the short network text, and anything else shows
                    // the exception message or nothing.
                    e is GroupApiException && e.httpCode == 503 ->
                        getString(R.string.group_personal_as_busy_server_updating)
                    e is GroupApiException ->
                        getString(R.string.group_personal_as_busy_error, e.httpCode)
                    NetworkUtils.isNetworkException(e) ->
                        getString(R.string.error_network_short)
                    else -> e.message.orEmpty()
                }
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
            }
        )
    }

    /**
     * Показывает пригласительную ссылку группы с возможностью
     * скопировать или поделиться — из меню.
     */
    private fun showInviteLinkDialog() {
        // Fetches the link on each menu tap rather than caching it.
        val id = groupId
        if (id.isNullOrEmpty()) return
        viewModel.loadInviteLink(
            id,
            onSuccess = { res ->
                val link = res.link ?: res.apiLink
                if (link.isNullOrBlank()) {
                    // Neither link nor apiLink is usable, so the same error text as an HTTP
                    // failure is shown, with 0 in place of a status code.
                    Toast.makeText(
                        this,
                        getString(R.string.group_invite_link_error, 0),
                        Toast.LENGTH_LONG
                    ).show()
                    return@loadInviteLink
                }
                val shareText = res.text?.takeIf { it.isNotBlank() }
                    ?: getString(R.string.group_invite_share_fallback, groupName, link)
                val linkView = TextView(this).apply {
                    text = link
                    setTextIsSelectable(true)
                    typeface = android.graphics.Typeface.MONOSPACE
                    // 24dp converted to pixels, for example 72px at density 3.0. Half of that goes
                    // on top and none on the bottom.
                    val pad = (24 * resources.displayMetrics.density).toInt()
                    setPadding(pad, pad / 2, pad, 0)
                }
                MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.group_invite_link_title)
                    .setView(linkView)
                    .setPositiveButton(R.string.group_invite_share) { _, _ ->
                        val send = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, shareText)
                        }
                        // The share text is the server's text when it is not blank, otherwise a
                        // local template with the group name and link.
                        startActivity(Intent.createChooser(send, getString(R.string.group_invite_share)))
                    }
                    .setNeutralButton(R.string.group_invite_copy) { _, _ ->
                        copyToClipboard("invite_link", link)
                        Toast.makeText(this, R.string.group_invite_link_copied, Toast.LENGTH_SHORT).show()
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            },
            onError = { e ->
                val msg = when {
                    e is GroupApiException -> getString(R.string.group_invite_link_error, e.httpCode)
                    NetworkUtils.isNetworkException(e) -> getString(R.string.error_network_short)
                    else -> e.message.orEmpty()
                }
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
            }
        )
    }

    /**
     * Shared by the invite-link and reset-code dialogs. It replaces whatever is on the primary
     * clip.
     */
    private fun copyToClipboard(label: String, text: String) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as android.content.ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
    }

    /** Текущий пользователь — админ группы (по подставленной роли или строке списка). */
    private fun isAdmin(): Boolean {
        // The role from loadMyMembership wins. Otherwise the caller's row in the adapter list is
        // used. Before either is loaded the role is null, and equals then returns false, so the
        // caller is treated as a non-admin.
        val role = myRole ?: memberAdapter.currentList
            .firstOrNull { it.userId == preferencesManager.userId }?.role
        return role.equals("admin", ignoreCase = true)
    }

    /** Админ запрашивает у сервера разовый код сброса пароля для участника. */
    private fun requestResetCode(member: GroupMemberData) {
        // Called only from showMemberActions, which offers it to admins acting on other members.
        val id = groupId
        if (id.isNullOrEmpty()) return
        viewModel.resetMemberPasswordCode(
            id,
            member.userId,
            onSuccess = { res ->
                val code = res.code.orEmpty()
                showResetCodeDialog(member, code, res.loginUsername)
            },
            onError = { e ->
                val msg = when {
                    // 429, 403 and 404 each get their own message. Any other status shows the
                    // generic text with the code, then come network failures, then the raw
                    // message.
                    e is GroupApiException && e.httpCode == 429 ->
                        getString(R.string.member_reset_code_too_often)
                    e is GroupApiException && e.httpCode == 403 ->
                        getString(R.string.member_reset_code_forbidden)
                    e is GroupApiException && e.httpCode == 404 ->
                        getString(R.string.member_reset_code_not_found)
                    e is GroupApiException -> getString(R.string.member_reset_code_error, e.httpCode)
                    NetworkUtils.isNetworkException(e) -> getString(R.string.error_network_short)
                    else -> e.message.orEmpty()
                }
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
            }
        )
    }

    /** Крупно показывает код сброса + копирование, чтобы админ передал участнику. */
    private fun showResetCodeDialog(member: GroupMemberData, code: String, loginUsername: String?) {
        // Pixel sizes below are dp values times density.
        val density = resources.displayMetrics.density
        val pad = (24 * density).toInt()
        val container = android.widget.LinearLayout(this).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            setPadding(pad, pad / 2, pad, 0)
        }
        // Produces text such as "First Last (@login)", or only the display name when loginUsername
        // is blank.
        val who = buildString {
            append(memberDisplayName(member))
            if (!loginUsername.isNullOrBlank()) append(" (@").append(loginUsername).append(")")
        }
        container.addView(TextView(this).apply {
            text = getString(R.string.member_reset_code_for, who)
            textSize = 14f
        })
        container.addView(TextView(this).apply {
            // Shown large, monospaced and letter-spaced so it can be read out. It is an empty
            // string when the server returned no code.
            text = code
            textSize = 32f
            typeface = android.graphics.Typeface.MONOSPACE
            letterSpacing = 0.2f
            gravity = android.view.Gravity.CENTER
            setTextIsSelectable(true)
            val vGap = (12 * density).toInt()
            setPadding(0, vGap, 0, vGap)
        })
        container.addView(TextView(this).apply {
            setText(R.string.member_reset_code_note)
            textSize = 13f
        })

        // The only positive action is copying the code. Cancel just closes.
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.member_reset_code_title)
            .setView(container)
            .setPositiveButton(R.string.group_invite_copy) { _, _ ->
                copyToClipboard("reset_code", code)
                Toast.makeText(this, R.string.member_reset_code_copied, Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Members arrive through onMembers and calendars through onCalendarsLoaded. Each callback
     * updates only its own cards.
     */
    private fun loadGroupDetails() {
        val id = groupId
        if (id.isNullOrEmpty()) return
        // Re-reads the caller's role and flag on each refresh, so a role changed through
        // showChangeRoleDialog is picked up.
        loadMyMembership()

        // The list stays hidden until members arrive. After an error it stays hidden behind the
        // banner.
        binding.membersRecyclerView.visibility = View.GONE
        binding.groupRefresh.isRefreshing = true

        // Runs in lifecycleScope, so the work is tied to the activity's lifecycle.
        lifecycleScope.launch {
            try {
                viewModel.loadGroupDetail(
                    groupId!!,
                    onMembers = { members ->
                        runOnUiThread {
                            // Every callback is wrapped in runOnUiThread, so view updates run on
                            // the main thread whichever thread the callbacks arrive on.
                            binding.groupRefresh.isRefreshing = false
                            StateBanner.hide(binding.stateBanner)
                            // The adapter list, avatar header and birthday card are all rebuilt
                            // from the same members list.
                            memberAdapter.submitList(members)
                            binding.membersRecyclerView.visibility =
                                if (members.isEmpty()) View.GONE else View.VISIBLE
                            renderMemberAvatars(members)
                            renderUpcomingBirthdays(members)
                        }
                    },
                    onError = { error ->
                        runOnUiThread {
                            binding.groupRefresh.isRefreshing = false
                            // Connectivity is checked at error time: offline shows the offline
                            // banner, otherwise the banner carries the error text.
                            if (!NetworkUtils.isOnline(this@GroupDetailActivity)) {
                                StateBanner.showOffline(binding.stateBanner)
                            } else {
                                StateBanner.showError(binding.stateBanner, getString(R.string.group_load_error, error))
                            }
                        }
                    },
                    // Карточка «Календарь группы».
                    onCalendarsLoaded = { calendars ->
                        runOnUiThread { bindGroupCalendar(calendars) }
                    }
                )
            } catch (e: Exception) {
                // Exceptions thrown by loadGroupDetail itself are only logged here. Screen updates
                // come solely from the callbacks.
                Log.w(TAG, "loadGroupDetail failed for group $groupId", e)
            }
        }
    }

    /**
     * Рисует карточку «Календарь группы» (кнопка в ней открывает настройки календаря).
     * Берёт первый календарь с groupId, иначе первый из списка; если список пуст — карточка скрыта.
     */
    private fun bindGroupCalendar(calendars: List<CalendarData>) {
        // Prefers a calendar that carries a groupId and otherwise takes the first one. An empty
        // list hides the card.
        val cal = calendars.firstOrNull { it.groupId != null } ?: calendars.firstOrNull()
        if (cal == null) {
            binding.groupCalendarCard.visibility = View.GONE
            return
        }
        binding.groupCalendarName.text = cal.name
        val colorStr = cal.displayColor ?: cal.color
        // displayColor wins over color. A string Color.parseColor rejects, such as "#12345", falls
        // back to the theme's primary color.
        val parsed = colorStr?.let {
            try { android.graphics.Color.parseColor(it) } catch (e: IllegalArgumentException) { null }
        }
        binding.calendarColorSwatch.setBackgroundColor(
            parsed ?: androidx.core.content.ContextCompat.getColor(this, R.color.theme_primary)
        )
        // The listener is replaced on each bind, so it always opens the calendar chosen last.
        binding.openCalendarSettingsButton.setOnClickListener {
            startActivity(
                android.content.Intent(this, CalendarSettingsActivity::class.java).apply {
                    // CalendarSettingsActivity reads these two extras.
                    putExtra("calendar_id", cal.id)
                    putExtra("is_group", true)
                }
            )
        }
        binding.groupCalendarCard.visibility = View.VISIBLE
    }

    /**
     * Shares the plain invite code as text, separately from the server-made link in
     * showInviteLinkDialog.
     */
    private fun shareInviteLink(groupName: String, inviteCode: String) {
        val shareText = "Присоединяйся к группе '$groupName' в ENAF Calendar! Код: $inviteCode"

        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, shareText)
            type = "text/plain"
        }
        startActivity(Intent.createChooser(intent, "Поделиться"))
    }

    /**
     * Menu items are handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_group_detail, menu)
        return true
    }

    /**
     * Every handled item returns true. Unknown ids go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow simply closes this screen.
            android.R.id.home -> {
                finish()
                true
            }

            R.id.action_invite_link -> {
                showInviteLinkDialog()
                true
            }

            R.id.action_my_color -> {
                showMyColorDialog()
                true
            }

            R.id.action_edit -> {
                showEditGroupDialog()
                true
            }

            R.id.action_leave -> {
                leaveGroup()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /** Диалог редактирования названия/описания/типа группы. */
    private fun showEditGroupDialog() {
        // Unlike the other guards, this one tells the user why nothing happens.
        val id = groupId
        if (id.isNullOrEmpty()) {
            Toast.makeText(this, R.string.group_msg_unknown_group, Toast.LENGTH_SHORT).show()
            return
        }
        val dialogBinding = DialogEditGroupBinding.inflate(layoutInflater)
        dialogBinding.editGroupName.setText(groupName)
        dialogBinding.editGroupDescription.setText(groupDescription)
        dialogBinding.editGroupTypeSpinner.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            groupTypeOptions.map { it.second }
        )
        // Preselects the current type. An unknown or empty type selects index 0.
        val currentTypeIdx = groupTypeOptions.indexOfFirst { it.first == groupType }
        dialogBinding.editGroupTypeSpinner.setSelection(if (currentTypeIdx >= 0) currentTypeIdx else 0)
        // Тип группы может менять только администратор.
        dialogBinding.editGroupTypeSpinner.isEnabled = isAdmin()

        AlertDialog.Builder(this)
            .setTitle("Редактировать группу")
            .setView(dialogBinding.root)
            .setPositiveButton("Сохранить") { _, _ ->
                val newName = dialogBinding.editGroupName.text?.toString()?.trim().orEmpty()
                // An empty trimmed name is rejected with a toast. The dialog still closes, since
                // AlertDialog buttons dismiss it.
                if (newName.isEmpty()) {
                    Toast.makeText(this, R.string.group_msg_name_required, Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                val newDescription = dialogBinding.editGroupDescription.text?.toString()?.trim().orEmpty()
                // Maps the spinner position back to an API id and falls back to the current type
                // if the position is out of range.
                val newType = groupTypeOptions.getOrNull(dialogBinding.editGroupTypeSpinner.selectedItemPosition)?.first
                    ?: groupType

                // A blank description is sent as null. The fields and header change only in
                // onSuccess, so a failed save leaves the screen as it was.
                viewModel.updateGroup(groupId!!, newName, newDescription.ifEmpty { null }, newType, onSuccess = {
                    groupName = newName
                    groupDescription = newDescription
                    groupType = newType
                    supportActionBar?.title = newName
                    binding.groupNameText.text = newName
                    binding.groupDescriptionText.text = newDescription.ifBlank { "Нет описания" }
                    renderGroupType(newType)
                    Toast.makeText(this, R.string.group_msg_updated, Toast.LENGTH_SHORT).show()
                }, onError = { error ->
                    Toast.makeText(this, getString(R.string.error_with_message, error), Toast.LENGTH_LONG).show()
                })
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    /**
     * Asks for confirmation first because the old code stops working. The field and label update
     * only after the server returns the new code.
     */
    private fun confirmRefreshInviteCode() {
        val id = groupId
        if (id.isNullOrEmpty()) return
        AlertDialog.Builder(this)
            .setTitle("Обновить код приглашения")
            .setMessage("Старый код перестанет действовать. Участники группы не пострадают. Продолжить?")
            .setPositiveButton("Обновить") { _, _ ->
                viewModel.refreshInviteCode(
                    groupId!!,
                    onSuccess = { newCode ->
                        inviteCode = newCode
                        binding.inviteCodeText.text = newCode
                        Toast.makeText(this, R.string.group_msg_code_refreshed, Toast.LENGTH_SHORT).show()
                    },
                    onError = { error ->
                        Toast.makeText(this, getString(R.string.error_with_message, error), Toast.LENGTH_LONG).show()
                    }
                )
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    /** Выбор и сохранение цвета аватарки участника. */
    private fun showMyColorDialog() {
        val id = groupId
        if (id.isNullOrEmpty()) return
        // The current color comes from the caller's own row. It is null when the list has not
        // loaded or no color is set. applyMyColor treats a null choice as a reset.
        val me = memberAdapter.currentList.firstOrNull { it.userId == preferencesManager.userId }
        val current = me?.memberColor
        PaletteDialog.show(
            this,
            getString(R.string.member_color_dialog_title),
            current,
            getString(R.string.member_color_reset)
        ) { color -> applyMyColor(color) }
    }

    /**
     * The server's reply is the full member list, which replaces the adapter contents and redraws
     * the avatar header.
     */
    private fun applyMyColor(color: String?) {
        val id = groupId
        if (id.isNullOrEmpty()) return
        viewModel.setMyMemberColor(
            id,
            color,
            onSuccess = { members ->
                memberAdapter.submitList(members)
                binding.membersRecyclerView.visibility = if (members.isEmpty()) View.GONE else View.VISIBLE
                renderMemberAvatars(members)
                Toast.makeText(
                    this,
                    if (color == null) R.string.group_msg_color_reset else R.string.group_msg_color_saved,
                    Toast.LENGTH_SHORT
                ).show()
            },
            onError = { error ->
                Toast.makeText(this, getString(R.string.error_with_message, error), Toast.LENGTH_LONG).show()
            }
        )
    }

    /**
     * First name plus the last name when it is not blank. When both are blank the result is
     * "участника", which fits the texts it is placed into.
     */
    private fun memberDisplayName(member: GroupMemberData): String =
        buildString {
            append(member.firstName)
            if (!member.lastName.isNullOrBlank()) append(" ").append(member.lastName)
        }.ifBlank { "участника" }

    /**
     * Рисует аватарки участников и заголовок с их числом, затем открывает блок.
     * Цвет аватарки — member.memberColor, при отсутствии — стабильный запасной по userId.
     */
    private fun renderMemberAvatars(members: List<GroupMemberData>) {
        // No members hides the whole header row and leaves the old avatars untouched.
        if (members.isEmpty()) {
            binding.groupMembersHeaderRow.visibility = View.GONE
            return
        }
        // Each avatar gets its first letter upper-cased with Locale.ROOT, or "?". Without a usable
        // memberColor the fallback index is floorMod(userId, 8): userId 13 gives 5, "#26A69A", and
        // floorMod keeps negatives in range, so -3 also gives 5.
        val avatars = members.map { m ->
            val letter = m.firstName.trim().take(1).uppercase(java.util.Locale.ROOT).ifEmpty { "?" }
            val color = parseMemberColor(m.memberColor)
                ?: android.graphics.Color.parseColor(
                    memberAvatarFallback[java.lang.Math.floorMod(m.userId, memberAvatarFallback.size)]
                )
            AvatarStackView.Avatar(letter, color)
        }
        // The total count is passed along with the avatars.
        binding.groupMembersAvatarStack.setAvatars(avatars, members.size)
        binding.groupMembersCountText.text = memberCountLabel(members.size)
        binding.groupMembersHeaderRow.visibility = View.VISIBLE
    }

    /**
     * Null, blank or unparseable strings all give null, which lets callers apply their own
     * fallback.
     */
    private fun parseMemberColor(raw: String?): Int? {
        val hex = raw?.trim().orEmpty()
        if (hex.isEmpty()) return null
        return try { android.graphics.Color.parseColor(hex) } catch (e: IllegalArgumentException) { null }
    }

    /**
     * Russian plural form: n % 100 in 11..14 is checked first. For example 1 and 21 give
     * "участник", 3 and 24 give "участника", and 12, 112 and 25 give "участников".
     */
    private fun memberCountLabel(n: Int): String {
        val word = when {
            n % 100 in 11..14 -> "участников"
            n % 10 == 1 -> "участник"
            n % 10 in 2..4 -> "участника"
            else -> "участников"
        }
        return "$n $word"
    }

    /**
     * Карточка «Ближайшие ДР»: на ближайшие 60 дней, до 10 записей,
     * отсортировано по дате ближайшего наступления. Год не учитывается —
     * достаточно месяца и числа из даты вида YYYY-MM-DD.
     */
    private fun renderUpcomingBirthdays(members: List<GroupMemberData>) {
        // Today at midnight, so differences to other midnights are whole days.
        val today = java.util.Calendar.getInstance().apply {
            set(java.util.Calendar.HOUR_OF_DAY, 0); set(java.util.Calendar.MINUTE, 0)
            set(java.util.Calendar.SECOND, 0); set(java.util.Calendar.MILLISECOND, 0)
        }
        // Distances are computed in milliseconds and converted with this constant.
        val msPerDay = 24 * 60 * 60 * 1000L
        val horizonDays = 60

        // Each entry becomes (display name, dd.MM label, days until). Entries over 60 days away
        // are dropped, the rest are sorted soonest first and at most 10 are kept.
        val items = members.mapNotNull { m ->
            val raw = m.birthday?.trim().orEmpty()
            // Anything shorter than "YYYY-MM-DD" is skipped.
            if (raw.isEmpty() || raw.length < 10) return@mapNotNull null
            // YYYY-MM-DD → берём MM и DD.
            val parts = raw.split("-")
            if (parts.size < 3) return@mapNotNull null
            val month = parts[1].toIntOrNull() ?: return@mapNotNull null
            // Only the first two characters of the third part are read, so a suffix is ignored:
            // "1990-07-15T00:00" gives day 15.
            val day = parts[2].take(2).toIntOrNull() ?: return@mapNotNull null
            // The range check does not look at month length. Calendar is lenient by default, so
            // day 31 in a 30-day month rolls into the next month.
            if (month !in 1..12 || day !in 1..31) return@mapNotNull null

            // Starts from today's midnight and only moves month and day, so the year is the
            // current one. In a non-leap year 29 February rolls forward to 1 March.
            val target = java.util.Calendar.getInstance().apply {
                timeInMillis = today.timeInMillis
                set(java.util.Calendar.MONTH, month - 1)
                set(java.util.Calendar.DAY_OF_MONTH, day)
            }
            // Если уже прошёл в этом году → следующий год.
            if (target.timeInMillis < today.timeInMillis) {
                // For example, on 10 March a birthday on 5 March moves to next year, about 360
                // days away, and the filter drops it.
                target.add(java.util.Calendar.YEAR, 1)
            }
            // Adding half a day before dividing rounds to the nearest day, so a 23- or 25-hour day
            // around a clock change still counts as one.
            val daysUntil = (target.timeInMillis - today.timeInMillis + msPerDay / 2) / msPerDay

            // Built from the parsed numbers, for example day 5 and month 7 give "05.07". The birth
            // year is never shown.
            val dateLabel = String.format(java.util.Locale.US, "%02d.%02d", day, month)
            Triple(memberDisplayName(m), dateLabel, daysUntil)
        }.filter { it.third <= horizonDays.toLong() }
            .sortedBy { it.third }
            .take(10)

        // No birthday within the horizon hides the card.
        if (items.isEmpty()) {
            binding.birthdaysCard.visibility = View.GONE
            return
        }
        val text = items.joinToString(separator = "\n") { (name, date, daysUntil) ->
            val whenText = when {
                // 0 days means today and 1 means tomorrow. Other values are shown as a count of
                // days.
                daysUntil == 0L -> "сегодня 🎉"
                daysUntil == 1L -> "завтра"
                else -> "через $daysUntil дн."
            }
            "$name — $date ($whenText)"
        }
        binding.birthdaysText.text = text
        binding.birthdaysCard.visibility = View.VISIBLE
    }

    /**
     * Действия над участником: смена роли и удаление; сброс пароля (запрос
     * разового кода) — только админам и только не себе.
     */
    private fun showMemberActions(member: GroupMemberData) {
        val id = groupId
        if (id.isNullOrEmpty()) return
        // A password reset is offered only to admins and never for the caller's own row.
        val canReset = isAdmin() && member.userId != preferencesManager.userId
        val actions = mutableListOf(
            getString(R.string.member_action_change_role),
            getString(R.string.member_action_remove)
        )
        // The reset entry is appended last, so index 2 exists only when canReset is true.
        if (canReset) actions.add(getString(R.string.member_action_reset_code))

        AlertDialog.Builder(this)
            .setTitle(memberDisplayName(member))
            .setItems(actions.toTypedArray()) { _, which ->
                when (which) {
                    // These indices follow the order of the actions list built above.
                    0 -> showChangeRoleDialog(member)
                    1 -> confirmRemoveMember(member)
                    2 -> requestResetCode(member)
                }
            }
            .show()
    }

    /** Меняет роль участника на выбранную. */
    private fun showChangeRoleDialog(member: GroupMemberData) {
        val id = groupId
        if (id.isNullOrEmpty()) return

        // Labels follow memberRoleOptions order, so a dialog index maps straight back to a role
        // id.
        val labels = memberRoleOptions.map { it.second }.toTypedArray()
        // A role not in the list, or a null role, preselects index 2, which is "member" in
        // memberRoleOptions.
        val currentIdx = memberRoleOptions.indexOfFirst { it.first.equals(member.role, ignoreCase = true) }
            .let { if (it < 0) 2 else it } // не нашли → по умолчанию «Участник»

        AlertDialog.Builder(this)
            .setTitle("Роль: ${memberDisplayName(member)}")
            .setSingleChoiceItems(labels, currentIdx) { dialog, which ->
                val newRole = memberRoleOptions[which].first
                // The dialog closes on any pick. Picking the role the member already has sends
                // nothing.
                dialog.dismiss()
                if (newRole.equals(member.role, ignoreCase = true)) return@setSingleChoiceItems
                // On success the whole screen is reloaded so the list shows the new role.
                viewModel.updateMemberRole(
                    id, member.userId, newRole,
                    onSuccess = {
                        Toast.makeText(this, R.string.group_msg_role_updated, Toast.LENGTH_SHORT).show()
                        loadGroupDetails()
                    },
                    onError = { err -> Toast.makeText(this, getString(R.string.error_with_message, err), Toast.LENGTH_LONG).show() }
                )
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    /**
     * Confirms first, then removes the member and reloads the screen on success.
     */
    private fun confirmRemoveMember(member: GroupMemberData) {
        val id = groupId
        if (id.isNullOrEmpty()) return
        val name = memberDisplayName(member)
        AlertDialog.Builder(this)
            .setTitle("Удалить участника")
            .setMessage("Удалить $name из группы? Доступно только администратору.")
            .setPositiveButton("Удалить") { _, _ ->
                viewModel.removeMember(
                    id, member.userId,
                    onSuccess = {
                        Toast.makeText(this, R.string.group_msg_member_removed, Toast.LENGTH_SHORT).show()
                        loadGroupDetails()
                    },
                    onError = { err -> Toast.makeText(this, getString(R.string.error_with_message, err), Toast.LENGTH_LONG).show() }
                )
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    /**
     * Asks for confirmation before leaving.
     */
    private fun leaveGroup() {
        val id = groupId
        if (id.isNullOrEmpty()) return

        AlertDialog.Builder(this)
            .setTitle("Выход из группы")
            .setMessage("Вы уверены, что хотите выйти из этой группы?")
            .setPositiveButton("Выход") { _, _ ->
                binding.root.isEnabled = false // Prevent multiple taps
                // Success closes the screen. An error re-enables the root view and shows the error
                // text as returned.
                viewModel.leaveGroup(
                    id,
                    onSuccess = { finish() },
                    onError = { error ->
                        binding.root.isEnabled = true
                        Toast.makeText(this, error, Toast.LENGTH_LONG).show()
                    }
                )
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    // Подставляет готовый список участников.
    fun setMembers(members: List<GroupMemberData>) {
        // Updates only the list and its visibility. The avatar header and birthday card are not
        // redrawn.
        memberAdapter.submitList(members)
        binding.membersRecyclerView.visibility = if (members.isEmpty()) View.GONE else View.VISIBLE
    }
}
