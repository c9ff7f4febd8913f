/*
 * Runs the sign-in screen. On launch it stores any invite code carried by a join deep link. It
 * then goes straight to MainActivity when both a login flag and an access token are stored, and
 * otherwise builds the form. Password login, deep-link token exchange and password reset each
 * check their input, lock the form through setLoading and run their suspend work in
 * lifecycleScope. The pending invite code lives in PreferencesManager, so it survives restarts,
 * and the banner rereads it on every resume.
 */
package com.example.enafcalendar.ui.auth

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.database.AppDatabase
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.data.remote.api.ApiClient
import com.example.enafcalendar.data.remote.models.ExchangeTokenRequest
import com.example.enafcalendar.data.remote.models.LoginRequest
import com.example.enafcalendar.databinding.DialogResetPasswordBinding
import com.example.enafcalendar.notifications.ReminderScheduler
import com.example.enafcalendar.notifications.ServerReminderPlan
import com.example.enafcalendar.ui.main.MainActivity
import com.example.enafcalendar.utils.InviteCodeParser
import com.example.enafcalendar.utils.ResetCodeValidator
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The generated base Hilt_AuthActivity injects the fields inside super.onCreate, so the injected
 * properties below may only be read after that call.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class AuthActivity : Hilt_AuthActivity() {
    @Inject
    lateinit var preferencesManager: PreferencesManager

    @Inject
    lateinit var database: AppDatabase

    private lateinit var btnTelegramLogin: MaterialButton
    private lateinit var btnPasswordLogin: MaterialButton
    private lateinit var btnRegister: MaterialButton
    private lateinit var btnForgotPassword: MaterialButton
    private lateinit var btnHaveInvite: MaterialButton
    /**
     * These two fields are internal rather than private, so other code in the same module can read
     * or fill the credential fields.
     */
    internal lateinit var etUsername: TextInputEditText
    internal lateinit var etPassword: TextInputEditText
    private lateinit var tvError: TextView
    private lateinit var tvInviteBanner: TextView
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This runs before the logged-in check, so an invite link opened by a signed-in user is
        // still stored before the jump to MainActivity.
        rememberInviteFromIntent(intent)

        // Проверяем, авторизован ли пользователь уже
        val isLoggedIn = preferencesManager.isLoggedIn
        val hasAccessToken = preferencesManager.accessToken != null

        // Both conditions must hold, and a login flag without a token falls through to the form.
        // On the early return no layout is inflated and the view fields stay uninitialised.
        if (isLoggedIn && hasAccessToken) {
            startMainActivity()
            return
        }

        setContentView(R.layout.activity_auth)

        initViews()
        setupListeners()
        updateInviteBanner()

        // Prefill from launch intent.
        intent?.getStringExtra("username")?.let { etUsername.setText(it) }
        intent?.getStringExtra("password")?.let { etPassword.setText(it) }
        // Only when auto_login is set and both fields are non-empty does focus move to the
        // password login button. A username of only spaces counts as empty after trim.
        if (intent?.getBooleanExtra("auto_login", false) == true) {
            val username = etUsername.text?.toString()?.trim().orEmpty()
            val password = etPassword.text?.toString().orEmpty()
            if (username.isNotEmpty() && password.isNotEmpty()) {
                btnPasswordLogin.requestFocus()
            }
        }

        // Обрабатываем deep link при запуске
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The logged-in check runs only when this intent carried a new invite. A signed-in user
        // then leaves for MainActivity and handleIntent is skipped for that intent.
        if (rememberInviteFromIntent(intent)) {
            if (preferencesManager.isLoggedIn && preferencesManager.accessToken != null) {
                startMainActivity()
                return
            }
            updateInviteBanner()
        }
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // The guard is needed because onCreate returns before initViews when the user is already
        // logged in, and tvInviteBanner would otherwise throw on access.
        if (::tvInviteBanner.isInitialized) updateInviteBanner()
    }

    private fun initViews() {
        btnTelegramLogin = findViewById(R.id.btnTelegramLogin)
        btnPasswordLogin = findViewById(R.id.btnPasswordLogin)
        btnRegister = findViewById(R.id.btnRegister)
        btnForgotPassword = findViewById(R.id.btnForgotPassword)
        btnHaveInvite = findViewById(R.id.btnHaveInvite)
        etUsername = findViewById(R.id.etUsername)
        etPassword = findViewById(R.id.etPassword)
        tvError = findViewById(R.id.tvError)
        tvInviteBanner = findViewById(R.id.tvInviteBanner)
        progressBar = findViewById(R.id.progressBar)
    }

    /**
     * Saves the invite code from the launching deep link.
     * Returns true when a code was captured.
     */
    private fun rememberInviteFromIntent(intent: Intent?): Boolean {
        // Each early return leaves any previously stored invite untouched. That covers no URI, a
        // scheme and host that InviteCodeParser does not accept as a join link, and a link with no
        // extractable code.
        val data = intent?.data ?: return false
        if (!InviteCodeParser.isJoinDeepLink(data.scheme, data.host)) return false
        val code = InviteCodeParser.extract(data.toString()) ?: return false
        preferencesManager.pendingInviteCode = code
        return true
    }

    private fun updateInviteBanner() {
        val code = preferencesManager.pendingInviteCode
        // A null or blank code hides the banner with GONE, so it takes no layout space.
        if (code.isNullOrBlank()) {
            tvInviteBanner.visibility = View.GONE
        } else {
            tvInviteBanner.text = getString(R.string.auth_invite_banner_with_code, code)
            tvInviteBanner.visibility = View.VISIBLE
        }
    }

    /**
     * Lets the user type an invite code directly.
     */
    private fun showInviteCodeDialog() {
        val input = EditText(this).apply {
            setHint(R.string.auth_invite_dialog_hint)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            maxLines = 2
        }
        // This converts 20 dp to pixels. At density 2.0 that gives 40 px left and right, 20 px on
        // top and none at the bottom.
        val padding = (20 * resources.displayMetrics.density).toInt()
        val container = FrameLayout(this).apply {
            setPadding(padding, padding / 2, padding, 0)
            addView(input)
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.auth_invite_dialog_title)
            .setView(container)
            .setPositiveButton(R.string.auth_invite_apply) { _, _ ->
                val code = InviteCodeParser.extract(input.text?.toString())
                // Typed text goes through the same parser as deep links. On failure only a toast
                // is shown and the earlier pending code stays, while the dialog still closes as
                // the default positive button does.
                if (code == null) {
                    Toast.makeText(this, R.string.auth_invite_invalid, Toast.LENGTH_LONG).show()
                } else {
                    preferencesManager.pendingInviteCode = code
                    updateInviteBanner()
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun setupListeners() {
        btnTelegramLogin.setOnClickListener {
            openTelegramBot()
        }

        btnPasswordLogin.setOnClickListener {
            // The username is trimmed but the password is not, so spaces in a password are sent as
            // typed. The first empty field decides the message: if both are empty, only the
            // username error appears.
            val username = etUsername.text?.toString()?.trim().orEmpty()
            val password = etPassword.text?.toString().orEmpty()

            when {
                username.isEmpty() -> showError(getString(R.string.auth_error_username_required))
                password.isEmpty() -> showError(getString(R.string.auth_error_password_required))
                else -> loginWithPassword(username, password)
            }
        }

        btnRegister.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }

        btnForgotPassword.setOnClickListener {
            // Pre-fill the username the user has already typed.
            showResetPasswordDialog(prefillUsername = etUsername.text?.toString()?.trim().orEmpty())
        }

        btnHaveInvite.setOnClickListener {
            showInviteCodeDialog()
        }
    }

    private fun handleIntent(intent: Intent?) {
        val data = intent?.data ?: return

        if (data.scheme == "familycalendar" && data.host == "login") {
            val tempToken = data.getQueryParameter("token")
            if (tempToken != null) {
                exchangeToken(tempToken)
            }
        }
    }

    private fun openTelegramBot() {
        // The Telegram app scheme is tried first. If no activity handles it, startActivity throws
        // and the https link is opened instead. The error text appears only when both attempts
        // throw.
        try {
            val telegramIntent = Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_bot&start=login"))
            startActivity(telegramIntent)
        } catch (e: Exception) {
            try {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_bot?start=login"))
                startActivity(browserIntent)
            } catch (ex: Exception) {
                showError("Не удалось открыть Telegram")
            }
        }
    }

    private fun exchangeToken(tempToken: String) {
        setLoading(true)
        hideError()

        // The device id and model are built the same way as in loginWithPassword. Only this
        // request also sends a platform field.
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        val apiService = ApiClient.getNoAuthApiService()

        val request = ExchangeTokenRequest(
            token = tempToken,
            deviceId = deviceId,
            deviceName = Build.MODEL,
            platform = "android"
        )

        // setLoading(true) is not undone here, so the form stays locked until runExchangeToken
        // changes it. The coroutine is cancelled together with the activity's lifecycle.
        lifecycleScope.launch {
            runExchangeToken(apiService, request)
        }
    }

    private fun loginWithPassword(username: String, password: String) {
        setLoading(true)
        hideError()

        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        val apiService = ApiClient.getNoAuthApiService()
        val request = LoginRequest(
            username = username,
            password = password,
            deviceId = deviceId,
            deviceName = Build.MODEL
        )

        lifecycleScope.launch {
            // This call resolves to the two-argument overload, not back to this method.
            loginWithPassword(apiService, request)
        }
    }

    /**
     * All buttons and both text fields are toggled together, so no second login, exchange or
     * dialog can start while a request is running.
     */
    fun setLoading(isLoading: Boolean) {
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        btnPasswordLogin.isEnabled = !isLoading
        btnTelegramLogin.isEnabled = !isLoading
        btnRegister.isEnabled = !isLoading
        btnForgotPassword.isEnabled = !isLoading
        btnHaveInvite.isEnabled = !isLoading
        etUsername.isEnabled = !isLoading
        etPassword.isEnabled = !isLoading
    }

    /** Shows the password reset dialog and validates its fields before submitting. */
    private fun showResetPasswordDialog(prefillUsername: String) {
        val dialogBinding = DialogResetPasswordBinding.inflate(layoutInflater)
        dialogBinding.etResetUsername.setText(prefillUsername)

        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.auth_reset_title)
            .setView(dialogBinding.root)
            .setPositiveButton(R.string.auth_reset_action, null) // overridden below to validate before closing
            .setNegativeButton(R.string.cancel, null)
            .create()

        // Dialog buttons exist only once the dialog is shown, which is why the click handler is
        // attached here. Replacing the listener stops the automatic dismiss, so a validation error
        // keeps the dialog open.
        dialog.setOnShowListener {
            val positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            positive.setOnClickListener {
                val username = dialogBinding.etResetUsername.text?.toString()?.trim().orEmpty()
                val code = ResetCodeValidator.normalize(dialogBinding.etResetCode.text?.toString())
                val password = dialogBinding.etResetPassword.text?.toString().orEmpty()
                val repeat = dialogBinding.etResetPasswordRepeat.text?.toString().orEmpty()

                // The checks run in order and only the first failure is shown. For example, a
                // username of ann, a valid code, a password of abc and a repeat of abd give the
                // too-short error, since 3 < 4 is checked before the mismatch.
                val error = when {
                    username.isEmpty() -> getString(R.string.auth_error_username_required)
                    code == null -> getString(R.string.auth_reset_code_invalid)
                    password.length < 4 -> getString(R.string.auth_error_password_short)
                    password != repeat -> getString(R.string.auth_error_password_mismatch)
                    else -> null
                }
                if (error != null) {
                    dialogBinding.tvResetError.text = error
                    dialogBinding.tvResetError.visibility = View.VISIBLE
                    return@setOnClickListener
                }
                dialogBinding.tvResetError.visibility = View.GONE

                // The button is disabled to block repeat submits. Past the null check, code is
                // smart-cast to non-null, and the dialog, binding and button are handed on, so
                // their later state is left to resetPasswordAndUpdate.
                positive.isEnabled = false
                lifecycleScope.launch {
                    resetPasswordAndUpdate(username, code, password, dialog, dialogBinding, positive)
                }
            }
        }
        dialog.show()
    }

    fun showError(message: String) {
        tvError.text = message
        tvError.visibility = View.VISIBLE
    }

    private fun hideError() {
        tvError.visibility = View.GONE
    }

    /**
     * Этот метод только очищает локальные данные.
     */
    suspend fun clearLocalData() {
        // The tables are cleared in sequence. If any step throws, the remaining deletes and both
        // reminder cancellations are skipped, and the exception is only logged, never rethrown.
        try {
            // Очищаем локальную базу данных
            database.eventDao().deleteAllEvents()
            database.calendarDao().deleteAllCalendars()
            database.groupDao().deleteAllGroups()

            // Отменяем запланированные напоминания.
            ServerReminderPlan.cancelAll(this@AuthActivity)
            ReminderScheduler.cancelAllOffline(this@AuthActivity)
        } catch (e: Exception) {
            Log.e("AUTH_DEBUG", "clearLocalData failed", e)
        }
    }

    fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // finish removes the sign-in screen from the back stack, so pressing Back in MainActivity
        // does not return here.
        finish()
    }
}
