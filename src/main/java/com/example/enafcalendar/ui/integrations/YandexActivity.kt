/*
 * Runs the screen that connects a calendar account with a login and app password, then shows sync
 * status and edits the sync settings: source calendar, remote calendar, two-way mode, interval,
 * pause and disconnect. Clicks call view model methods, and LiveData observers redraw the screen
 * through render. Whether the status is connected decides which of the two cards is visible.
 * Picking a source before any remote calendar is known stores it in pendingSourceId and loads the
 * remote list. The askRemoteCalendar signal then opens the remote picker, which uses up that
 * stored source.
 */
package com.example.enafcalendar.ui.integrations

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isVisible
import com.example.enafcalendar.R
import com.example.enafcalendar.data.remote.models.RemoteCalendar
import com.example.enafcalendar.data.remote.models.YandexStatus
import com.example.enafcalendar.databinding.ActivityYandexBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import java.time.Instant

@AndroidEntryPoint(AppCompatActivity::class)
class YandexActivity : Hilt_YandexActivity() {

    private lateinit var binding: ActivityYandexBinding
    /**
     * The view model is scoped to this activity, so its LiveData values outlive configuration
     * changes and are redelivered to the new observers.
     */
    private val viewModel: YandexViewModel by viewModels()

    /** Календарь источника, выбранный, пока пользователь выбирает удалённый. */
    private var pendingSourceId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityYandexBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.connectButton.setOnClickListener { connect() }
        binding.howToPassword.setOnClickListener { showPasswordHelp() }
        binding.sourceCalendarText.setOnClickListener { pickSourceCalendar() }
        binding.remoteCalendarText.setOnClickListener {
            // Сначала подгружаем список календарей ящика, затем показываем выбор.
            viewModel.loadRemoteCalendars()
        }
        binding.pushButton.setOnClickListener { viewModel.syncNow() }
        // A click listener is used, not a checked-change listener, so render setting isChecked in
        // code never calls setMode back.
        binding.twoWaySwitch.setOnClickListener {
            viewModel.setMode(twoWay = binding.twoWaySwitch.isChecked)
        }
        binding.intervalText.setOnClickListener { pickInterval() }
        binding.toggleEnabledButton.setOnClickListener {
            val s = viewModel.status.value
            // A missing status counts as disabled, so pressing the button then asks to enable.
            viewModel.setEnabled(!(s?.enabled ?: false))
        }
        binding.disconnectButton.setOnClickListener { confirmDisconnect() }

        observeViewModel()
        viewModel.load()
    }

    private fun observeViewModel() {
        viewModel.status.observe(this) { render(it!!) }
        // The push button needs three things: not busy, a ready status and an enabled status. It
        // reads the status at the moment busy changes.
        viewModel.busy.observe(this) { busy ->
            binding.yandexProgress.isVisible = busy == true
            binding.connectButton.isEnabled = busy != true
            val s = viewModel.status.value
            binding.pushButton.isEnabled = busy != true && s?.ready == true && s.enabled
        }
        // Status can arrive before the local calendar list. Rendering again when the list changes
        // lets the source name resolve instead of staying "not selected".
        viewModel.calendars.observe(this) { viewModel.status.value?.let { render(it) } }
        viewModel.message.observe(this) { msg ->
            if (!msg.isNullOrBlank()) {
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                // consumeMessage runs only after a non-blank message has been shown; null or blank
                // values are ignored.
                viewModel.consumeMessage()
            }
        }
        viewModel.askRemoteCalendar.observe(this) { ask ->
            if (ask == true) {
                // The flag is consumed before the picker opens, so it is handled once per true
                // value.
                viewModel.consumeAskRemote()
                pickRemoteCalendar()
            }
        }
    }

    /**
     * Status text is chosen in priority order: paused, then last error, then last sync time, then
     * needs pairing, then ready. For example, an enabled status with both an error and a
     * lastSyncAt shows the error.
     */
    private fun render(status: YandexStatus) {
        if (!status.connected) {
            binding.connectCard.isVisible = true
            binding.statusCard.isVisible = false
            return
        }
        binding.connectCard.isVisible = false
        binding.statusCard.isVisible = true
        binding.accountText.text = status.login ?: getString(R.string.yandex_connected)

        binding.statusText.text = when {
            !status.enabled -> getString(R.string.yandex_paused)
            status.lastError != null -> getString(R.string.yandex_last_error, status.lastError)
            status.lastSyncAt != null -> getString(
                R.string.yandex_last_sync,
                relativeTime(status.lastSyncAt)
            )
            !status.ready -> getString(R.string.yandex_need_pair)
            else -> getString(R.string.yandex_ready)
        }

        // Календарь-источник.
        val sourceName = viewModel.calendars.value.orEmpty()
            .firstOrNull { it.id == status.targetCalendarId }?.name
            ?: getString(R.string.yandex_not_selected)
        // If the calendar list is empty or has no id equal to targetCalendarId, the "not selected"
        // text is used.
        binding.sourceCalendarText.text = getString(R.string.yandex_source_value, sourceName)

        binding.remoteCalendarText.text = getString(
            R.string.yandex_remote_value,
            status.remoteCalendarName ?: getString(R.string.yandex_not_selected)
        )
        binding.twoWaySwitch.isChecked = status.twoWay
        binding.modeHint.setText(
            if (status.twoWay) R.string.yandex_two_way_hint else R.string.yandex_push_hint
        )
        binding.intervalText.text = getString(
            R.string.yandex_interval,
            intervalLabel(status.syncIntervalMinutes)
        )
        binding.toggleEnabledButton.setText(
            if (status.enabled) R.string.yandex_pause else R.string.yandex_resume
        )
        // The busy observer also sets this button with the same rule, and disables it while busy.
        binding.pushButton.isEnabled = status.ready && status.enabled
    }

    /** Человекочитаемая подпись интервала в днях, часах или минутах. */
    private fun intervalLabel(minutes: Int): String = when {
        // Whole days are checked first, then whole hours. So 1440 gives "1 д.", 180 gives "3 ч."
        // and 90 gives "90 мин.". Zero is divisible by 1440, so it gives "0 д.".
        minutes % (60 * 24) == 0 -> "${minutes / (60 * 24)} д."
        minutes % 60 == 0 -> "${minutes / 60} ч."
        else -> "$minutes мин."
    }

    private fun pickInterval() {
        // Values are in minutes. They are labelled 5, 15 and 30 мин., then 1, 3 and 12 ч.; the
        // tapped index maps back into this list. The current switch state is passed so that only
        // the interval changes.
        val options = listOf(5, 15, 30, 60, 180, 720)
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.yandex_interval_title)
            .setItems(options.map(::intervalLabel).toTypedArray()) { _, which ->
                viewModel.setMode(binding.twoWaySwitch.isChecked, options[which])
            }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }

    private fun connect() {
        // The login is trimmed but the password is passed exactly as typed.
        val login = binding.yandexLogin.text?.toString()?.trim().orEmpty()
        val password = binding.yandexPassword.text?.toString().orEmpty()
        viewModel.connect(login, password)
        // Очищаем поле пароля.
        binding.yandexPassword.setText("")
    }

    // ===== Выбор календарей =====

    private fun pickSourceCalendar() {
        // Only calendars with no groupId are offered as sources.
        val calendars = viewModel.calendars.value.orEmpty().filter { it.groupId == null }
        if (calendars.isEmpty()) {
            Toast.makeText(this, R.string.yandex_no_personal_calendars, Toast.LENGTH_LONG).show()
            return
        }
        showPicker(
            anchor = binding.sourceCalendarText,
            labels = calendars.map { it.name },
        ) { index ->
            val selected = calendars[index]
            // If a remote calendar is already set, the new source is saved at once. Otherwise the
            // source waits in pendingSourceId until the remote picker completes.
            val remote = currentRemote()
            if (remote == null) {
                // Удалённый календарь ещё не выбран: сначала загружаем их список.
                pendingSourceId = selected.id
                viewModel.loadRemoteCalendars()
            } else {
                viewModel.setTarget(remote, selected.id)
            }
        }
    }

    private fun pickRemoteCalendar() {
        val remotes = viewModel.remoteCalendars.value.orEmpty()
        if (remotes.isEmpty()) {
            Toast.makeText(this, R.string.yandex_no_remote_calendars, Toast.LENGTH_LONG).show()
            return
        }
        showPicker(
            anchor = binding.remoteCalendarText,
            labels = remotes.map { it.displayName },
        ) { index ->
            // Источник: ранее выбранный в pendingSourceId, либо из текущего
            // статуса, либо первый личный календарь.
            val sourceId = pendingSourceId
                ?: viewModel.status.value?.targetCalendarId
                ?: viewModel.calendars.value.orEmpty().firstOrNull { it.groupId == null }?.id
            if (sourceId == null) {
                Toast.makeText(this, R.string.yandex_pick_source_first, Toast.LENGTH_LONG).show()
                return@showPicker
            }
            // The pending value is cleared first, so later remote picks fall back to the saved
            // status again.
            pendingSourceId = null
            viewModel.setTarget(remotes[index], sourceId)
        }
    }

    /**
     * This returns null when there is no status or no saved remote href. If the remote list is not
     * loaded yet, a RemoteCalendar is built from the href and name stored in the status.
     */
    private fun currentRemote(): RemoteCalendar? {
        val status = viewModel.status.value ?: return null
        val href = status.remoteCalendarHref ?: return null
        // Если список уже загружен — вернём из него, иначе соберём минимальный.
        return viewModel.remoteCalendars.value.orEmpty().firstOrNull { it.href == href }
            ?: RemoteCalendar(href, viewModel.status.value?.remoteCalendarName)
    }

    private fun showPicker(anchor: android.view.View, labels: List<String>, onPick: (Int) -> Unit) {
        PopupMenu(this, anchor).apply {
            // Each item's id and order equal its index in labels, so onPick receives an index into
            // the same list the caller built.
            labels.forEachIndexed { i, label -> menu.add(0, i, i, label) }
            setOnMenuItemClickListener { item ->
                onPick(item.itemId)
                true
            }
        }.show()
    }

    // ===== Прочее =====

    private fun showPasswordHelp() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.yandex_how_to_password)
            .setMessage(R.string.yandex_how_to_password_text)
            .setPositiveButton(R.string.yandex_open_yandex_id) { _, _ ->
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(YANDEX_ID_URL))
                // startActivity throws when no app can open the link. In that case the address is
                // shown in a toast so the user can open it by hand.
                try {
                    startActivity(intent)
                } catch (_: Exception) {
                    Toast.makeText(this, YANDEX_ID_URL, Toast.LENGTH_LONG).show()
                }
            }
            .setNegativeButton(R.string.action_ok, null)
            .show()
    }

    private fun confirmDisconnect() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.yandex_disconnect)
            .setMessage(R.string.yandex_disconnect_message)
            .setPositiveButton(R.string.yandex_disconnect) { _, _ -> viewModel.disconnect() }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }

    private fun relativeTime(iso: String?): String {
        if (iso.isNullOrBlank()) return "—"
        // A timestamp without a trailing Z loses a ".000" suffix and gets Z appended, so
        // "T10:00:00.000" is parsed as "T10:00:00Z". Text that still fails to parse gives
        // "недавно".
        val instant = runCatching { Instant.parse(iso.let { if (it.endsWith("Z")) it else "${it.removeSuffix(".000")}Z" }) }
            .getOrNull() ?: return "недавно"
        val minutes = java.time.Duration.between(instant, Instant.now()).toMinutes()
        // Whole minutes are rounded down at each step. For example, 1 gives "только что", 45 gives
        // "45 мин назад", 130 gives "2 ч назад" and 3000 gives "2 д назад". A time in the future
        // gives negative minutes and so "только что".
        return when {
            minutes < 2 -> "только что"
            minutes < 60 -> "$minutes мин назад"
            minutes < 60 * 24 -> "${minutes / 60} ч назад"
            else -> "${minutes / (60 * 24)} д назад"
        }
    }

    private companion object {
        /**
         * This address is both opened from the password help dialog and shown as the toast
         * fallback when no app can open it.
         */
        const val YANDEX_ID_URL = "https://id.yandex.ru/security/app-passwords"
    }
}
