package com.example.enafcalendar.ui.auth

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.example.enafcalendar.R
import com.example.enafcalendar.data.remote.api.ApiClient
import com.example.enafcalendar.data.remote.models.ResetPasswordRequest
import com.example.enafcalendar.databinding.DialogResetPasswordBinding
import com.google.gson.JsonParser

/** Función suspendida que ejecuta el restablecimiento de contraseña y, tras
 *  éxito, cierra el diálogo, muestra el aviso y rellena el formulario con
 *  `username` + foco en la contraseña vacía. Si falla, muestra el error del
 *  servidor (o uno genérico) en el diálogo.
 *  Nunca se loguea `code` ni `password` (PII/secretos). */
internal suspend fun AuthActivity.resetPasswordAndUpdate(
    username: String,
    code: String?,
    password: String,
    dialog: AlertDialog,
    dialogBinding: DialogResetPasswordBinding,
    positive: Button
) {
    try {
        val response = ApiClient.noAuthApiService.resetPasswordRaw(
            ResetPasswordRequest(
                username,
                code!!,
                password
            )
        )
        if (response.isSuccessful) {
            dialog.dismiss()
            Toast.makeText(this, R.string.auth_reset_done, Toast.LENGTH_LONG).show()
            etUsername.setText(username)
            etPassword.setText("")
            etPassword.requestFocus()
            // Returning here skips the error handling below, but the finally block still
            // re-enables the button.
            return
        }
        val body = response.errorBody()?.string().orEmpty()
        // An empty body, a body that is not a JSON object, or a missing or null "error" field all
        // yield null, which selects the generic message with the HTTP code.
        val serverError = try {
            val element = JsonParser.parseString(body).asJsonObject.get("error")
            if (element != null && !element.isJsonNull) element.asString else null
        } catch (_: Exception) {
            null
        }
        dialogBinding.tvResetError.text =
            serverError ?: getString(R.string.auth_reset_error_generic, response.code())
        dialogBinding.tvResetError.visibility = View.VISIBLE
    } catch (e: Exception) {
        Log.e("AUTH_DEBUG", "reset-password exception", e)
        // Any thrown failure lands here and shows the exception message, or an empty string when
        // it has none.
        dialogBinding.tvResetError.text = getString(R.string.auth_error_network, e.message ?: "")
        dialogBinding.tvResetError.visibility = View.VISIBLE
    } finally {
        // Runs after success, server error or exception alike, so the positive button is always
        // usable again once the request ends.
        positive.isEnabled = true
    }
}
