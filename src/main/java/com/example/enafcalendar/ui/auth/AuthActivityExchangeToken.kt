/*
 * Sends an exchange request through the API, reads the raw response body as a string and parses it
 * by hand with Gson instead of a typed model. On success it takes the access token, refresh token,
 * user id and session id from whichever of several key layouts is present. It then stores them in
 * preferences, ensures an account and opens the main screen. Every other outcome ends in
 * showError, and loading is switched off on all paths.
 */
package com.example.enafcalendar.ui.auth

import android.util.Log
import com.example.enafcalendar.account.EnafAccountManager
import com.example.enafcalendar.data.remote.api.ApiService
import com.example.enafcalendar.data.remote.models.ExchangeTokenRequest
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Returns null both for an absent key and for a JSON null, so a following elvis falls through to
 * the next candidate key.
 */
private fun JsonObject.stringOf(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString
private fun JsonObject.intOf(key: String): Int? = get(key)?.takeIf { !it.isJsonNull }?.asInt

suspend fun AuthActivity.runExchangeToken(apiService: ApiService, request: ExchangeTokenRequest) {
    try {
        val response = apiService.exchangeTokenRaw(request)
        // A response body can be read only once, so it is captured here and reused for logging,
        // parsing and error text.
        val bodyString = if (response.isSuccessful) {
            response.body()?.string() ?: ""
        } else {
            response.errorBody()?.string() ?: ""
        }
        // The body may carry tokens, so only its length is logged
        Log.d("AUTH_DEBUG", "Exchange code: ${response.code()}, raw body length: ${bodyString.length}")

        if (response.isSuccessful) {
            val json = try { JsonParser.parseString(bodyString).asJsonObject } catch (e: Exception) {
                Log.e("AUTH_DEBUG", "Failed to parse exchange JSON: $bodyString", e)
                showError("Ошибка: невозможно разобрать ответ сервера")
                return
            }
            // Accept several response layouts for the token and id fields
            val token = json.stringOf("access_token")
                ?: json.stringOf("accessToken")
                ?: json.stringOf("token")
                ?: json.getAsJsonObject("tokens")?.stringOf("access_token")
            val refreshToken = json.stringOf("refresh_token")
                ?: json.stringOf("refreshToken")
                ?: json.getAsJsonObject("tokens")?.stringOf("refresh_token")
            // A user value that is present but not an object throws here, and the outer catch
            // reports it.
            val userId = json.get("user")?.takeIf { !it.isJsonNull }?.asJsonObject?.intOf("id")
                ?: json.intOf("user_id")
                ?: json.intOf("userId")
            val sessionId = json.intOf("session_id") ?: json.intOf("sessionId")
            Log.d("AUTH_DEBUG", "Exchange parsed: hasToken=${token != null}, userId=$userId, sessionId=$sessionId")
            // Only token and user id are required; refresh token and session id may be stored as
            // null.
            if (token != null && userId != null) {
                val previousUserId = preferencesManager.getUserId()
                // Local data is wiped only when a different user signs in; a first login or the
                // same user keeps it.
                if (previousUserId != null && previousUserId != userId) {
                    clearLocalData()
                }
                preferencesManager.setAccessToken(token)
                preferencesManager.setRefreshToken(refreshToken)
                preferencesManager.setUserId(userId)
                preferencesManager.setSessionId(sessionId?.toString())
                preferencesManager.setLoggedIn(true)
                EnafAccountManager.ensureAccount(this)
                startMainActivity()
            } else {
                Log.e("AUTH_DEBUG", "No token/userId in exchange response, body length: ${bodyString.length}")
                showError("Ошибка: неполный ответ сервера. ${bodyString.take(200)}")
            }
        } else {
            val errorMsg = try {
                val json = JsonParser.parseString(bodyString).asJsonObject
                // For example, {"message":"x"} shows "x", while a non-JSON body falls to the catch
                // and shows the code plus up to 200 characters.
                json.get("error")?.asString
                    ?: json.get("message")?.asString
                    ?: "Ошибка (${response.code()})"
            } catch (e: Exception) {
                "Ошибка (${response.code()}): ${bodyString.take(200)}"
            }
            showError(errorMsg)
        }
    } catch (e: Exception) {
        Log.e("AUTH_DEBUG", "Exchange exception", e)
        showError("Ошибка сети: ${e.message}")
    } finally {
        // Also runs after the early return on a parse failure.
        setLoading(false)
    }
}
