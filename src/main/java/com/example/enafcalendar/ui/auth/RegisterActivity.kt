/*
 * Registration runs in three steps: a tap checks the input, a request is sent, and the reply is
 * parsed. validateAndRegister checks the fields and passes them to register. register builds a
 * request carrying the device id, model and any stored invite code, then calls the raw endpoint in
 * lifecycleScope. It reads the JSON reply under several alternative key names, writes tokens and
 * ids into PreferencesManager, consumes the invite code and routes to onboarding or the main
 * screen. setLoading brackets the request through finally, so controls are re-enabled on every
 * exit path.
 */
package com.example.enafcalendar.ui.auth

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.data.remote.api.ApiClient
import com.example.enafcalendar.data.remote.models.RegisterRequest
import com.example.enafcalendar.ui.main.MainActivity
import com.example.enafcalendar.ui.onboarding.OnboardingActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Registration screen.
 *
 * Collects an optional first name, a username (at least 3 characters of
 * [a-zA-Z0-9_]) and a password, registers the user and, on success, stores
 * the received tokens and opens MainActivity or OnboardingActivity.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class RegisterActivity : Hilt_RegisterActivity() {

    /**
     * Shared store that register reads (pending invite code, onboarding flag) and writes (tokens,
     * user and session ids, login flag).
     */
    @Inject lateinit var preferencesManager: PreferencesManager

    /**
     * Bound once in onCreate after setContentView; because they are lateinit, touching any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var etFirstName: TextInputEditText
    private lateinit var etUsername: TextInputEditText
    private lateinit var etPassword: TextInputEditText
    private lateinit var etPasswordRepeat: TextInputEditText
    private lateinit var btnRegister: MaterialButton
    private lateinit var tvError: TextView
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        etFirstName      = findViewById(R.id.etFirstName)
        etUsername       = findViewById(R.id.etUsername)
        etPassword       = findViewById(R.id.etPassword)
        etPasswordRepeat = findViewById(R.id.etPasswordRepeat)
        btnRegister      = findViewById(R.id.btnRegister)
        tvError          = findViewById(R.id.tvError)
        progressBar      = findViewById(R.id.progressBar)

        // The only route into registration; nothing runs until the button is tapped.
        btnRegister.setOnClickListener { validateAndRegister() }
    }

    private fun validateAndRegister() {
        val firstName = etFirstName.text?.toString()?.trim().orEmpty()
        val username  = etUsername.text?.toString()?.trim().orEmpty()
        // Passwords are not trimmed, so leading or trailing spaces count toward the length and the
        // repeat comparison.
        val password  = etPassword.text?.toString().orEmpty()
        val repeat    = etPasswordRepeat.text?.toString().orEmpty()

        // Checks run top to bottom and only the first failure is shown. For example, "ab" fails on
        // length, while "a-b" passes length and fails the character check. A blank first name is
        // sent as null rather than "".
        when {
            username.length < 3 ->
                showError("Логин: минимум 3 символа")
            // The pattern is anchored at both ends, so the whole login must match; Cyrillic
            // letters or spaces anywhere reject it.
            !username.matches(Regex("^[a-zA-Z0-9_]+$")) ->
                showError("Логин: только латинские буквы, цифры и подчёркивание")
            password.length < 4 ->
                showError("Пароль: минимум 4 символа")
            password != repeat ->
                showError("Пароли не совпадают")
            else ->
                register(
                    firstName = if (firstName.isEmpty()) null else firstName,
                    username  = username,
                    password  = password,
                )
        }
    }

    private fun register(firstName: String?, username: String, password: String) {
        // Disabling the controls first keeps a second tap from starting a parallel request;
        // finally restores them.
        setLoading(true)
        // Clears any message left from an earlier validation or server error before the new
        // attempt.
        hideError()

        val deviceId = android.provider.Settings.Secure.getString(
            contentResolver, android.provider.Settings.Secure.ANDROID_ID,
        )
        // A blank stored code counts as absent: null is sent, and the later block that clears the
        // code is skipped.
        val pendingInviteCode = preferencesManager.pendingInviteCode
            ?.takeIf { it.isNotBlank() }
        val request = RegisterRequest(
            username         = username,
            password         = password,
            firstName        = firstName,
            deviceId         = deviceId,
            deviceName       = android.os.Build.MODEL,
            inviteCode       = pendingInviteCode,
        )

        lifecycleScope.launch {
            try {
                // Use raw response so we can extract token from any possible field name
                val rawResponse = ApiClient.noAuthApiService.registerRaw(request)
                // Whichever body applies is read once into a string, so it can be parsed as JSON
                // and also quoted in the fallback error.
                val rawBody = if (rawResponse.isSuccessful)
                    rawResponse.body()?.string() ?: ""
                else
                    rawResponse.errorBody()?.string() ?: ""

                android.util.Log.d("AUTH_DEBUG", "Register code: ${rawResponse.code()}")

                if (rawResponse.isSuccessful) {
                    // Unparseable or non-object JSON stops here; finally still re-enables the
                    // form.
                    val json = try {
                        JsonParser.parseString(rawBody).asJsonObject
                    } catch (e: Exception) {
                        android.util.Log.e("AUTH_DEBUG", "Failed to parse register JSON", e)
                        showError("Ошибка: невозможно разобрать ответ сервера")
                        return@launch
                    }
                    // The token may come under several field names
                    val token = json.string("accessToken")
                        ?: json.string("access_token")
                        ?: json.string("token")
                        ?: json.getAsJsonObject("tokens")?.string("access_token")
                        ?: json.getAsJsonObject("tokens")?.string("accessToken")
                    // The refresh token may be null and is still written, replacing any earlier
                    // value.
                    val refresh = json.string("refreshToken")
                        ?: json.string("refresh_token")
                        ?: json.getAsJsonObject("tokens")?.string("refresh_token")
                    // A nested user object wins over flat keys. {"user":{"id":5}} gives 5, and
                    // {"user_id":7} gives 7. A non-object "user" is skipped, not treated as an
                    // error.
                    val userId = json.get("user")?.takeIf { it.isJsonObject }?.asJsonObject?.int("id")
                        ?: json.int("user_id")
                        ?: json.int("userId")
                    val sessionId = json.int("session_id")
                        ?: json.int("sessionId")

                    // Without an access token nothing is saved and the user stays on this screen,
                    // told to sign in.
                    if (token == null) {
                        android.util.Log.e("AUTH_DEBUG", "No token in register response")
                        showError("Аккаунт создан, но токен не получен. Войдите с логином и паролем.")
                        return@launch
                    }

                    preferencesManager.accessToken = token
                    preferencesManager.refreshToken = refresh
                    preferencesManager.userId = userId
                    preferencesManager.sessionId = sessionId?.toString()
                    // The login flag is set only after the tokens and ids are stored.
                    preferencesManager.isLoggedIn = true

                    // Group joined through the forwarded invite code, if any
                    val joinedGroup = json.get("joined_group")?.takeIf { it.isJsonObject }?.asJsonObject
                    // Both stay null unless "joined_group" is a JSON object.
                    val joinedGroupId = joinedGroup?.int("id")
                    val joinedGroupName = joinedGroup?.string("name")
                    val inviteError = json.string("invite_error")

                    // Once a code was sent it is cleared whatever the outcome. A joined group name
                    // takes precedence over invite_error, and if neither is present no toast
                    // appears.
                    if (pendingInviteCode != null) {
                        preferencesManager.pendingInviteCode = null
                        if (joinedGroupName != null) {
                            android.widget.Toast.makeText(
                                this@RegisterActivity,
                                getString(R.string.invite_joined_group, joinedGroupName),
                                android.widget.Toast.LENGTH_LONG,
                            ).show()
                        } else if (!inviteError.isNullOrBlank()) {
                            android.widget.Toast.makeText(
                                this@RegisterActivity,
                                getString(R.string.invite_join_failed, inviteError),
                                android.widget.Toast.LENGTH_LONG,
                            ).show()
                        }
                    }

                    // Onboarding is shown until it has been completed; the joined group is passed to it
                    val next = when {
                        // When onboarding is already done, the joined-group extras are not passed
                        // anywhere.
                        preferencesManager.onboardingDone ->
                            Intent(this@RegisterActivity, MainActivity::class.java)
                        else ->
                            Intent(this@RegisterActivity, OnboardingActivity::class.java).apply {
                                if (joinedGroupId != null) {
                                    putExtra("joined_group_id", joinedGroupId)
                                    // The name may be null even when the id is present.
                                    putExtra("joined_group_name", joinedGroupName)
                                }
                            }
                    }
                    // Clearing the task removes this screen and anything beneath it, so Back
                    // cannot return to registration.
                    next.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(next)
                    finish()

                } else {
                    // Parse error message from server JSON {"error":"..."} or {"message":"..."}
                    val errorMsg = try {
                        // "error" is preferred over "message". If the body is not a JSON object,
                        // the status code plus the first 200 characters of the raw body are shown
                        // instead.
                        val json = com.google.gson.JsonParser.parseString(rawBody).asJsonObject
                        json.get("error")?.asString
                            ?: json.get("message")?.asString
                            ?: "Ошибка (${rawResponse.code()})"
                    } catch (e: Exception) {
                        "Ошибка (${rawResponse.code()}): ${rawBody.take(200)}"
                    }
                    showError(errorMsg)
                }
            } catch (e: Exception) {
                // Catches transport failures and also exceptions thrown while reading values, all
                // of which are reported with the network-error text.
                android.util.Log.e("AUTH_DEBUG", "Register exception", e)
                showError("Ошибка сети: ${e.message}")
            } finally {
                // Runs after return@launch and after navigation too, so loading state never stays
                // stuck on.
                setLoading(false)
            }
        }
    }

    /**
     * One switch for the progress bar and all inputs, keeping them in step during a request.
     */
    internal fun setLoading(loading: Boolean) {
        progressBar.visibility      = if (loading) View.VISIBLE else View.GONE
        btnRegister.isEnabled       = !loading
        etFirstName.isEnabled       = !loading
        etUsername.isEnabled        = !loading
        etPassword.isEnabled        = !loading
        etPasswordRepeat.isEnabled  = !loading
    }

    /**
     * Only shows the text; loading state is left to the caller and to finally.
     */
    internal fun showError(message: String) {
        tvError.text       = message
        tvError.visibility = View.VISIBLE
    }

    /**
     * GONE rather than INVISIBLE, so the error area takes no space when hidden.
     */
    private fun hideError() {
        tvError.visibility = View.GONE
    }

}

/**
 * Returns null for a missing key or JSON null; a nested object or array under the key makes
 * asString throw.
 */
private fun JsonObject.string(key: String): String? = this.get(key)?.takeIf { !it.isJsonNull }?.asString
/**
 * Same null rules; a numeric string such as "12" yields 12, while non-numeric text throws
 * NumberFormatException.
 */
private fun JsonObject.int(key: String): Int? = this.get(key)?.takeIf { !it.isJsonNull }?.asInt
