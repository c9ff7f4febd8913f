/*
 * Performs a password login as an extension on AuthActivity. It calls the raw login endpoint,
 * reads the body as text whatever the status, and parses it with Gson. Failed responses, and
 * bodies with a non-null "error" field, end in showError. Otherwise tokens, user id and session id
 * are looked up under several field layouts. A found access token is saved to preferencesManager
 * before the system account is ensured and the main activity started, and setLoading(false) runs
 * on every path.
 */
package com.example.enafcalendar.ui.auth

import android.util.Log

import com.example.enafcalendar.account.EnafAccountManager
import com.example.enafcalendar.data.remote.api.ApiService
import com.example.enafcalendar.data.remote.models.LoginRequest
import com.google.gson.JsonParser

internal suspend fun AuthActivity.loginWithPassword(
    apiService: ApiService,
    request: LoginRequest
) {
    try {
        val response = apiService.loginWithPasswordRaw(request)
        // Both branches fall back to an empty string, which makes asJsonObject throw later, so the
        // catch paths handle a missing body.
        val rawBody = if (response.isSuccessful) {
            response.body()?.string() ?: ""
        } else {
            response.errorBody()?.string() ?: ""
        }

        // Тело ответа может содержать токены, поэтому в лог пишется только его длина
        Log.d("AUTH_DEBUG", "Login code: ${response.code()}, raw body length: ${rawBody.length}")

        if (!response.isSuccessful) {
            val errorMsg = try {
                val json = JsonParser.parseString(rawBody).asJsonObject
                // "error" beats "message", then a generic text with the code; for 401 with
                // {"message":"Bad password"} the user sees "Bad password".
                json.get("error")?.asString
                    ?: json.get("message")?.asString
                    ?: "Ошибка (${response.code()})"
            } catch (e: Exception) {
                "Ошибка (${response.code()}): ${rawBody.take(200)}"
            }
            showError(errorMsg)
            return
        }

        val json = try {
            JsonParser.parseString(rawBody).asJsonObject
        } catch (e: Exception) {
            Log.e("AUTH_DEBUG", "Failed to parse JSON: $rawBody", e)
            showError("Ошибка: невозможно разобрать ответ сервера")
            return
        }

        // Проверяем на ошибку в ответе
        val errorField = json.get("error")?.takeIf { !it.isJsonNull }?.asString
        // A successful status can still carry an error; a non-null "error" field stops the login
        // even if a token is present.
        if (errorField != null) {
            showError(errorField)
            return
        }

        // Пробуем разные варианты имени поля с токеном
        val accessToken = json.get("accessToken")?.takeIf { !it.isJsonNull }?.asString
            ?: json.get("access_token")?.takeIf { !it.isJsonNull }?.asString
            ?: json.get("token")?.takeIf { !it.isJsonNull }?.asString
            ?: json.getAsJsonObject("tokens")?.get("access_token")?.takeIf { !it.isJsonNull }?.asString
            ?: json.getAsJsonObject("tokens")?.get("accessToken")?.takeIf { !it.isJsonNull }?.asString
            ?: json.getAsJsonObject("data")?.get("accessToken")?.takeIf { !it.isJsonNull }?.asString
            ?: json.getAsJsonObject("data")?.get("access_token")?.takeIf { !it.isJsonNull }?.asString

        // Пробуем разные варианты имени поля с refresh токеном
        val refreshToken = json.get("refreshToken")?.takeIf { !it.isJsonNull }?.asString
            ?: json.get("refresh_token")?.takeIf { !it.isJsonNull }?.asString
            ?: json.getAsJsonObject("tokens")?.get("refresh_token")?.takeIf { !it.isJsonNull }?.asString
            ?: json.getAsJsonObject("tokens")?.get("refreshToken")?.takeIf { !it.isJsonNull }?.asString

        // Пробуем разные варианты имени поля с userId
        val userId = json.get("user")?.takeIf { it.isJsonObject }?.asJsonObject?.get("id")?.takeIf { !it.isJsonNull }?.asInt
            ?: json.get("user_id")?.takeIf { !it.isJsonNull }?.asInt
            ?: json.get("userId")?.takeIf { !it.isJsonNull }?.asInt

        // sessionId
        val sessionId = json.get("session_id")?.takeIf { !it.isJsonNull }?.asInt
            ?: json.get("sessionId")?.takeIf { !it.isJsonNull }?.asInt

        // In each lookup above, the first non-null match in the listed order wins. A value of the
        // wrong JSON type throws and reaches the outer catch. Only the presence of tokens is
        // logged here.
        Log.d("AUTH_DEBUG", "Parsed: token=${accessToken != null}, refresh=${refreshToken != null}, userId=$userId, sessionId=$sessionId")

        if (accessToken != null) {
            // Если это другой пользователь — стираем старые данные
            val previousUserId = preferencesManager.userId
            // Local data is cleared when the stored id differs from the new one, including when
            // the new one is null. Stored 5 and new 7 clears it, while no stored id keeps it.
            if (previousUserId != null && previousUserId != userId) {
                clearLocalData()
            }

            // Сохраняем данные сессии
            preferencesManager.accessToken = accessToken
            preferencesManager.refreshToken = refreshToken
            preferencesManager.userId = userId
            // The numeric session id is stored as text, so 42 becomes "42", and null stays null.
            preferencesManager.sessionId = sessionId?.toString()
            preferencesManager.isLoggedIn = true

            // Создаём системный аккаунт
            EnafAccountManager.ensureAccount(this)

            startMainActivity()
        } else {
            // Логируем полный body для отладки
            Log.e("AUTH_DEBUG", "No token found in response: $rawBody")
            showError("Ошибка: токен не найден в ответе. Ответ: ${rawBody.take(200)}")
        }
    } catch (e: Exception) {
        // Any exception from the request, from reading the body or from a type conversion ends
        // here under the network-error text.
        Log.e("AUTH_DEBUG", "Login exception", e)
        showError("Ошибка сети: ${e.message}")
    } finally {
        // Runs after the early returns as well, so the loading state is always reset.
        setLoading(false)
    }
}
