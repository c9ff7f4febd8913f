package com.example.enafcalendar.data.remote.api

import android.content.Context
import android.content.Intent
import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.data.remote.models.RefreshTokenRequest
import com.example.enafcalendar.utils.App
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit-клиенты API. Адрес сервера — строковый ресурс api_base_url (должен оканчиваться на "/").
 */
object ApiClient {

    /** Рассылается внутри приложения, когда сессию не удалось продлить; её слушает MainActivity. */
    const val ACTION_LOGOUT = "com.example.enafcalendar.ACTION_LOGOUT"

    /** Клиент без токена: вход, обмен токена, регистрация, сброс пароля. */
    val noAuthApiService: ApiService by lazy { create(App.getInstance(), OkHttpClient()) }

    // Та же служба в форме вызова функции; @JvmName снимает совпадение с геттером свойства.
    @JvmName("noAuthApiServiceFn")
    fun getNoAuthApiService(): ApiService = noAuthApiService

    /**
     * Клиент с заголовком "Authorization: Bearer <accessToken>". На 401 токены продлеваются один
     * раз через refreshTokenSync; если продлить не вышло, сессия очищается и рассылается
     * [ACTION_LOGOUT].
     */
    fun createAuthenticatedApiService(preferencesManager: PreferencesManager, context: Context): ApiService {
        // Продление идёт через клиент без authenticator, чтобы 401 на нём не зациклился.
        val refreshApi = create(context, OkHttpClient())
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = preferencesManager.accessToken
                chain.proceed(if (token == null) chain.request() else withToken(chain.request(), token))
            }
            .authenticator { _, response -> renew(response, preferencesManager, context, refreshApi) }
            .build()
        return create(context, client)
    }

    @Synchronized
    private fun renew(
        response: Response,
        prefs: PreferencesManager,
        context: Context,
        refreshApi: ApiService
    ): Request? {
        // Запрос уже повторяли после продления — второй раз не продлеваем.
        if (response.priorResponse != null) return null
        // Пока этот запрос ждал, другой поток уже продлил токен: повторяем с новым.
        val current = prefs.accessToken
        if (current != null && response.request.header("Authorization") != "Bearer $current") {
            return withToken(response.request, current)
        }
        // An I/O error here fails the request and keeps the session; only a refused refresh ends it.
        val auth = prefs.refreshToken?.let { refreshApi.refreshTokenSync(RefreshTokenRequest(it)).execute() }
            ?.takeIf { it.isSuccessful }?.body()
        val newToken = auth?.getEffectiveAccessToken()
        if (newToken == null) {
            prefs.clear()
            context.sendBroadcast(Intent(ACTION_LOGOUT).setPackage(context.packageName))
            return null
        }
        prefs.accessToken = newToken
        auth.getEffectiveRefreshToken()?.let { prefs.refreshToken = it }
        auth.getEffectiveSessionId()?.let { prefs.sessionId = it.toString() }
        return withToken(response.request, newToken)
    }

    private fun withToken(request: Request, token: String): Request =
        request.newBuilder().header("Authorization", "Bearer $token").build()

    private fun create(context: Context, client: OkHttpClient): ApiService =
        Retrofit.Builder()
            .baseUrl(context.getString(R.string.api_base_url))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
}
