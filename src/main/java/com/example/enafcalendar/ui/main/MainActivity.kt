/*
 * Hosts the main screen for a logged-in user: users who are not logged in are sent to
 * AuthActivity, and everyone else gets bottom navigation wired to the nav host. Intent extras
 * (navigation target, event to open, create event, open update) are routed to the matching screen
 * both on start and in onNewIntent. Two floating buttons start event creation directly, by voice
 * or from typed text; the text goes through parseAndOpenDraft, which asks EventRepository for a
 * draft and hands it to EventDetailActivity as JSON. A saved invite code is consumed to join a
 * group. UpdateChecker state drives an update banner and a non-cancelable dialog for mandatory
 * updates, and an ACTION_LOGOUT broadcast forces a return to login.
 */
package com.example.enafcalendar.ui.main

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupWithNavController
import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.data.repository.EventRepository
import com.example.enafcalendar.data.repository.GroupRepository
import com.example.enafcalendar.ui.auth.AuthActivity
import com.example.enafcalendar.ui.events.EventDetailActivity
import com.example.enafcalendar.ui.groups.GroupDetailActivity
import com.example.enafcalendar.utils.AppUpdater
import com.example.enafcalendar.utils.NetworkUtils
import com.example.enafcalendar.utils.UpdateChecker
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * Intent extra keys that let other components steer this activity. The handlers below remove
     * three of the four after use, so a later onNewIntent or recreation does not repeat the
     * action; EXTRA_NAV_DEST is left in place.
     */
    companion object {
        const val EXTRA_CREATE_EVENT = "extra_create_event"
        const val EXTRA_NAV_DEST = "extra_nav_dest"
        const val EXTRA_OPEN_EVENT_ID = "extra_open_event_id"
        const val EXTRA_OPEN_UPDATE = "open_update"
    }

    /**
     * Both are assigned only in onCreate, after the login check has passed. Methods that can run
     * before that assignment check navController.isInitialized first.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var navController: NavController

    @Inject lateinit var preferencesManager: PreferencesManager
    @Inject lateinit var eventRepository: EventRepository
    @Inject lateinit var groupRepository: GroupRepository

    /**
     * Stops a second join from starting while one is still running, for example when onCreate and
     * onNewIntent both call applyPendingInvite before the first coroutine ends.
     */
    private var applyingInvite = false
    /**
     * Holds the visible mandatory-update dialog so onResume does not stack a second one and
     * onPause can dismiss it.
     */
    private var mandatoryDialog: AlertDialog? = null

    /**
     * True while parseEventText runs; any further parse request from voice or the text dialog is
     * dropped until the result arrives.
     */
    private var parsingDraft = false

    /**
     * Created as a field initializer because registerForActivityResult must be called before the
     * activity reaches STARTED. Only the first recognition hypothesis is used.
     */
    private val speechRecognizerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != RESULT_OK) return@registerForActivityResult
        // A null result intent, a missing results list and an empty list all collapse to an empty
        // string through orEmpty, so each of them ends in the not-recognized toast.
        val text = result.data
            ?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            ?.firstOrNull()
            ?.trim()
            .orEmpty()
        if (text.isNotEmpty()) {
            // With fallbackToDialog set to true, going offline or a failed parse reopens the text
            // dialog prefilled with the recognized words, so the user can edit them instead of
            // speaking again.
            parseAndOpenDraft(text = text, fallbackToDialog = true)
        } else {
            Toast.makeText(this, R.string.voice_event_not_recognized, Toast.LENGTH_SHORT).show()
        }
    }

    // Приёмник принудительного выхода при истёкшей сессии
    private val logoutReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "com.example.enafcalendar.ACTION_LOGOUT") {
                Toast.makeText(
                    this@MainActivity,
                    R.string.error_session_expired,
                    Toast.LENGTH_LONG
                ).show()

                val loginIntent = Intent(this@MainActivity, AuthActivity::class.java)
                // NEW_TASK together with CLEAR_TASK wipes the whole task, so pressing back from
                // the login screen cannot return to screens of the expired session.
                loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(loginIntent)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This check runs before setContentView. Its early return leaves navController
        // uninitialized and logoutReceiver unregistered, and later code (isInitialized checks, the
        // try in onDestroy) accounts for both.
        if (!preferencesManager.isLoggedIn()) {
            startActivity(Intent(this, AuthActivity::class.java))
            finish()
            return
        }

        setContentView(R.layout.activity_main)


        val filter = IntentFilter("com.example.enafcalendar.ACTION_LOGOUT")
        // From API 33 a runtime receiver for non-system broadcasts must declare its export state;
        // with RECEIVER_NOT_EXPORTED, only this app can deliver the logout action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(logoutReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            registerReceiver(logoutReceiver, filter)
        }


        val navView: BottomNavigationView = findViewById(R.id.nav_view)


        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment

        navController = navHostFragment.navController


        // These four destinations count as top level: no up arrow is shown on them, and navigateUp
        // does not leave them.
        appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.navigation_calendar,
                R.id.navigation_groups,
                R.id.navigation_activities,
                R.id.navigation_settings
            )
        )

        navView.setupWithNavController(navController)

        val fabAddActivity: FloatingActionButton = findViewById(R.id.add_fab)
        // A tap opens an empty event editor; a long press on either button opens the
        // create-from-text dialog instead.
        fabAddActivity.setOnClickListener {
            startActivity(Intent(this, EventDetailActivity::class.java))
        }
        fabAddActivity.setOnLongClickListener {
            showCreateFromTextDialog()
            true
        }
        val fabVoice: FloatingActionButton = findViewById(R.id.voice_fab)
        fabVoice.setOnClickListener { startVoiceRecognition() }
        fabVoice.setOnLongClickListener {
            showCreateFromTextDialog()
            true
        }
        maybeRequestNotificationPermission()
        handleNavDestIntent(intent)
        // These run only on a fresh start, so a recreated activity whose intent still carries the
        // extras does not open the editor again. The navigation and update extras are handled on
        // every start.
        if (savedInstanceState == null) {
            handleOpenEventIntent(intent)
            handleCreateEventIntent(intent)
        }

        // Runs on every create and again on each new intent, since the invite code may be saved at
        // any time before this activity is shown.
        applyPendingInvite()
        setupUpdateBar()
        handleOpenUpdateIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest intent, so later reads of the activity's
        // intent see these extras.
        setIntent(intent)
        handleNavDestIntent(intent)
        handleOpenEventIntent(intent)
        handleCreateEventIntent(intent)
        handleOpenUpdateIntent(intent)
        applyPendingInvite()
    }

    override fun onResume() {
        super.onResume()
        AppUpdater.onResume(this)
        // при возврате в приложение проверка обновлений, если она пора
        lifecycleScope.launch {
            UpdateChecker.checkIfDue(this@MainActivity)
            // Runs after the check so it reflects any newly found update. It also restores the
            // mandatory dialog that onPause dismissed.
            showMandatoryDialogIfNeeded()
        }
    }

    private fun setupUpdateBar() {
        // Layouts without an updateBar skip banner setup entirely.
        val bar = findViewById<View?>(R.id.updateBar) ?: return
        val text = findViewById<TextView>(R.id.updateBarText)
        val close = findViewById<ImageButton>(R.id.updateBarClose)
        text.setOnClickListener { openSettingsForUpdate() }
        close.setOnClickListener { UpdateChecker.dismissBanner(this) }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // combine emits whenever either flow changes, pairing the latest values. The bar
                // is hidden when no update is pending or the user has dismissed it.
                // repeatOnLifecycle stops collecting while the activity is stopped and starts
                // again with current values.
                combine(UpdateChecker.pending, UpdateChecker.bannerDismissed) { p, dismissed -> p to dismissed }
                    .collect { (pending, dismissed) ->
                        if (pending == null || dismissed) bar.visibility = View.GONE
                        else {
                            text.text = getString(R.string.update_bar_text, pending.displayName)
                            // For a mandatory update the close button is hidden, so the banner
                            // cannot be dismissed.
                            close.visibility = if (pending.mandatory) View.GONE else View.VISIBLE
                            bar.visibility = View.VISIBLE
                        }
                    }
            }
        }
    }

    private fun openSettingsForUpdate() {
        // The open-dialog request is recorded even when navController is not yet set or navigation
        // throws; navigation exceptions, such as an unknown destination, are swallowed.
        UpdateChecker.requestOpenDialog()
        if (::navController.isInitialized) {
            try { navController.navigate(R.id.navigation_settings) } catch (_: Exception) {}
        }
    }

    private fun handleOpenUpdateIntent(intent: Intent?) {
        if (intent == null) return
        if (intent.getBooleanExtra(EXTRA_OPEN_UPDATE, false)) {
            // The extra is removed so a later pass over the same intent does not reopen settings.
            intent.removeExtra(EXTRA_OPEN_UPDATE)
            openSettingsForUpdate()
        }
    }

    // обязательное обновление: неотменяемый диалог с кнопкой «Скачать»
    private fun showMandatoryDialogIfNeeded() {
        val pending = UpdateChecker.pending.value ?: return
        // Returns when there is no pending update, when the update is optional, or when the
        // activity is finishing, since a window cannot be shown on a finishing activity.
        if (!pending.mandatory || isFinishing) return
        if (mandatoryDialog?.isShowing == true) return
        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.update_required_title)
            .setMessage(getString(R.string.update_required_message, pending.displayName))
            .setCancelable(false)
            .setPositiveButton(R.string.update_download, null)
            .show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
            AppUpdater.startDownload(this, pending.url)
        }
        mandatoryDialog = dialog
    }

    override fun onPause() {
        super.onPause()
        // Dismissed on every pause so the window is not kept while the activity is in the
        // background; onResume shows it again if it is still needed.
        mandatoryDialog?.dismiss()
        mandatoryDialog = null
    }

    // вступление в группу по сохранённому коду приглашения
    private fun applyPendingInvite() {
        if (applyingInvite) return
        val code = preferencesManager.getPendingInviteCode()
        if (code.isNullOrBlank()) return

        applyingInvite = true
        lifecycleScope.launch {
            val result = groupRepository.joinGroup(code)
            // The saved code is cleared after the attempt whether the join succeeded or failed, so
            // a failing code is not retried on every start.
            preferencesManager.setPendingInviteCode(null)
            applyingInvite = false

            // On success the let returns Unit, so the elvis branch below runs only when getOrNull
            // gave no group. A failed syncGroups is ignored because the join itself already
            // succeeded.
            result.getOrNull()?.let { group ->

                try {
                    groupRepository.syncGroups()
                } catch (_: Throwable) {

                }

                Toast.makeText(
                    this@MainActivity,
                    getString(R.string.invite_joined_group, group.name),
                    Toast.LENGTH_LONG
                ).show()

                val intent = Intent(this@MainActivity, GroupDetailActivity::class.java).apply {
                    // The group id is passed as a string, while the other fields are passed as
                    // they are.
                    putExtra("group_id", group.id.toString())
                    putExtra("group_name", group.name)
                    putExtra("group_description", group.description)
                    putExtra("group_type", group.groupType)
                    putExtra("invite_code", group.inviteCode)
                }
                startActivity(intent)
            } ?: result.exceptionOrNull()?.let { e ->
                val msg = if (NetworkUtils.isNetworkException(e))
                    getString(R.string.invite_join_failed, getString(R.string.error_network_short))
                else
                    getString(R.string.invite_join_failed, e.message.orEmpty())
                Toast.makeText(this@MainActivity, msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    // переход на пункт навигации, переданный в extra
    private fun handleNavDestIntent(intent: Intent?) {
        // A missing extra gives 0, which means no navigation. The extra is never removed, so the
        // same destination is applied again on every onCreate, including recreation.
        val dest = intent?.getIntExtra(EXTRA_NAV_DEST, 0) ?: 0
        if (dest != 0 && ::navController.isInitialized) {
            try { navController.navigate(dest) } catch (_: Exception) {}
        }
    }

    // открыть событие по id из extra
    private fun handleOpenEventIntent(intent: Intent?) {
        if (intent == null) return
        val eventId = intent.getIntExtra(EXTRA_OPEN_EVENT_ID, 0)
        // Missing or non-positive ids are ignored; an id of 0 is what a missing extra gives.
        if (eventId > 0) {
            intent.removeExtra(EXTRA_OPEN_EVENT_ID)
            startActivity(
                Intent(this, EventDetailActivity::class.java)
                    .putExtra("event_id", eventId)
            )
        }
    }

    // открыть создание мероприятия по extra
    private fun handleCreateEventIntent(intent: Intent?) {
        if (intent == null) return
        val create = intent.getBooleanExtra(EXTRA_CREATE_EVENT, false)
        if (create) {
            // удаляем, чтобы не обработать повторно
            intent.removeExtra(EXTRA_CREATE_EVENT)
            startActivity(Intent(this, EventDetailActivity::class.java))
        }
    }

    /**
     * prefill is used when a failed voice or offline attempt reopens the dialog; the cursor is
     * placed at the end of the prefilled text.
     */
    private fun showCreateFromTextDialog(prefill: String = "") {
        val input = EditText(this).apply {
            hint = getString(R.string.create_from_text_hint)
            minLines = 2
            maxLines = 6
            if (prefill.isNotEmpty()) {
                setText(prefill)
                setSelection(prefill.length)
            }
        }
        val container = FrameLayout(this).apply {
            // 16 dp is converted to pixels. For example, a density of 2.0 gives 32 px of padding
            // on the sides and 16 px on top.
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad / 2, pad, 0)
            addView(input)
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.create_from_text_title)
            .setView(container)
            .setPositiveButton(R.string.create_from_text_parse) { _, _ ->
                val text = input.text?.toString()?.trim().orEmpty()
                // Blank input is ignored. With fallbackToDialog set to false, a failure here shows
                // only a toast and does not reopen the dialog.
                if (text.isNotEmpty()) parseAndOpenDraft(text, fallbackToDialog = false)
            }
            .setNegativeButton(R.string.action_cancel, null)
            .setNeutralButton(R.string.create_from_text_voice) { _, _ -> startVoiceRecognition() }
            .show()
    }

    // разбор текста в черновик и открытие в EventDetailActivity
    private fun parseAndOpenDraft(text: String, fallbackToDialog: Boolean) {
        // The busy check runs before the network check, so a second request during a parse shows
        // nothing.
        if (parsingDraft) return
        if (!NetworkUtils.isOnline(this)) {
            Toast.makeText(this, R.string.voice_event_offline, Toast.LENGTH_LONG).show()
            if (fallbackToDialog) showCreateFromTextDialog(prefill = text)
            return
        }
        // The flag is set before the coroutine starts and cleared as soon as the result arrives,
        // whether it succeeded or failed.
        parsingDraft = true
        Toast.makeText(this, R.string.voice_event_parsing, Toast.LENGTH_SHORT).show()
        lifecycleScope.launch {
            val result = eventRepository.parseEventText(text)
            parsingDraft = false
            // The draft is serialized with Gson and passed in the "draft_json" extra, so
            // EventDetailActivity opens prefilled instead of empty.
            result.getOrNull()?.let { draft ->
                startActivity(
                    Intent(this@MainActivity, EventDetailActivity::class.java)
                        .putExtra("draft_json", Gson().toJson(draft))
                )
            }
            result.exceptionOrNull()?.let { err ->
                Toast.makeText(this@MainActivity, err.message, Toast.LENGTH_LONG).show()
                if (fallbackToDialog) showCreateFromTextDialog(prefill = text)
            }
        }
    }

    // голосовой ввод через RecognizerIntent
    private fun startVoiceRecognition() {
        // Requests free-form dictation in the ru-RU locale, with a prompt shown to the user.
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ru-RU")
            putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.voice_event_prompt))
        }
        try {
            speechRecognizerLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.voice_event_unavailable, Toast.LENGTH_LONG).show()
            showCreateFromTextDialog()
        }
    }

    private fun maybeRequestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33. The result is ignored, so
        // the request repeats on each onCreate until the permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val granted = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
            if (!granted) {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    /**
     * Declared after its use but initialized during construction, before onCreate, so the launcher
     * is registered in time.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { _ -> }

    private fun setupTestLogin() {

        preferencesManager.setLoggedIn(true)
        preferencesManager.setUserId(1)
        preferencesManager.setAccessToken("test_token_for_development")
    }

    override fun onDestroy() {
        super.onDestroy()
        // When onCreate returned early for a logged-out user the receiver was never registered,
        // and unregisterReceiver would throw; the catch absorbs that exception.
        try { unregisterReceiver(logoutReceiver) } catch (e: Exception) { }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Falls back to the default up behavior when the nav controller cannot go up from the
        // current destination.
        return navController.navigateUp(appBarConfiguration) ||
                super.onSupportNavigateUp()
    }
}
