package com.example.enafcalendar.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.example.enafcalendar.BuildConfig
import com.example.enafcalendar.data.remote.models.AppVersionInfo
import com.example.enafcalendar.notifications.NotificationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Checks the published version.json for a newer APK and keeps the
 * result in a StateFlow that every surface can read.
 *
 * All decisions are delegated to UpdatePolicy; this object only does
 * Android plumbing (SharedPreferences, StateFlow, network).
 * The installed build's versionCode is BuildConfig.VERSION_CODE.
 */
object UpdateChecker {

    private const val PREFS = "app_update"
    private const val TAG = "UpdateChecker"
    private const val KEY_LAST_CHECK = "last_check_ms"
    private const val KEY_PENDING_CODE = "pending_version_code"
    private const val KEY_PENDING_NAME = "pending_version_name"
    private const val KEY_PENDING_URL = "pending_url"
    private const val KEY_PENDING_CHANGELOG = "pending_changelog"
    private const val KEY_PENDING_MIN_CODE = "pending_min_version_code"
    private const val KEY_SHOWN_CODE = "shown_code"
    private const val KEY_DISMISSED_CODE = "dismissed_code"

    data class PendingUpdate(
        val versionCode: Int,
        val versionName: String?,
        val url: String?,
        val changelog: String?,
        /** When set and > installed versionCode: the update is mandatory. */
        val minVersionCode: Int?
    ) {
        /**
         * Derived from the installed code on each read rather than stored.
         */
        val mandatory: Boolean get() = UpdatePolicy.isMandatory(minVersionCode, BuildConfig.VERSION_CODE)
        val displayName: String get() = versionName ?: versionCode.toString()
    }

    private val _pending = MutableStateFlow<PendingUpdate?>(null)
    /** The available, not-yet-installed update (null = none / up to date). */
    val pending: StateFlow<PendingUpdate?> = _pending

    private val _bannerDismissed = MutableStateFlow(false)
    /** The banner was dismissed for the current build — hidden until the next build. */
    val bannerDismissed: StateFlow<Boolean> = _bannerDismissed

    private var loaded = false

    /** One-shot request to open the update dialog. */
    @Volatile private var openDialogRequested = false

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Restores a pending update from an earlier check (no network). Idempotent. */
    @Synchronized fun load(context: Context) {
        if (loaded) return
        loaded = true
        val p = prefs(context)
        val saved = p.getInt(KEY_PENDING_CODE, 0)
        // 0 is the default when nothing was saved, so there is no pending update to restore.
        if (saved <= 0) return
        // Drops a saved update that is no longer newer, e.g. once it has been installed.
        if (!UpdatePolicy.isNewer(saved, BuildConfig.VERSION_CODE)) {
            clearPending(context)
            return
        }
        // A null minVersionCode is stored as 0; map it back to null.
        val minCode = p.getInt(KEY_PENDING_MIN_CODE, 0).takeIf { it > 0 }
        publish(context, PendingUpdate(saved, p.getString(KEY_PENDING_NAME, null),
            p.getString(KEY_PENDING_URL, null), p.getString(KEY_PENDING_CHANGELOG, null), minCode))
    }

    /** Fetches version.json if the throttle has elapsed (or [force]).
     *  Network failures are swallowed. */
    suspend fun checkIfDue(context: Context, force: Boolean = false): PendingUpdate? {
        val app = context.applicationContext
        load(app)
        val p = prefs(app)
        val now = System.currentTimeMillis()
        // A stored time of 0, or one in the future, forces a check.
        val due = force || UpdatePolicy.isCheckDue(p.getLong(KEY_LAST_CHECK, 0), now)
        // Throttled: return the cached state without touching the network.
        if (!due) return _pending.value
        val remote = withContext(Dispatchers.IO) {
            try {
                // A non-successful response is treated like a thrown exception: null.
                App.getInstance().apiService.getAppVersion().let { if (it.isSuccessful) it.body() else null }
            } catch (e: Exception) {
                Log.w(TAG, "version.json check failed", e)
                null
            }
        }
        // A failed or empty read keeps the previous pending update untouched.
        if (remote == null || remote.versionCode <= 0) return _pending.value
        // Only a successful read moves the throttle clock, so a failed check
        // is retried on the next call instead of waiting a full interval.
        p.edit().putLong(KEY_LAST_CHECK, now).apply()
        return applyRemote(app, remote)
    }

    /** Applies a freshly fetched manifest (persist + publish + notify-once). */
    fun applyRemote(context: Context, info: AppVersionInfo): PendingUpdate? {
        val app = context.applicationContext
        val installed = BuildConfig.VERSION_CODE
        // For example, a remote code of 321 or lower clears any stored update.
        if (!UpdatePolicy.isNewer(info.versionCode, installed)) {
            clearPending(app)
            return null
        }
        val pending = PendingUpdate(info.versionCode, info.versionName, info.url, info.changelog,
            info.minVersionCode)
        val p = prefs(app)
        p.edit()
            .putInt(KEY_PENDING_CODE, pending.versionCode)
            .putString(KEY_PENDING_NAME, pending.versionName)
            .putString(KEY_PENDING_URL, pending.url)
            .putString(KEY_PENDING_CHANGELOG, pending.changelog)
            .putInt(KEY_PENDING_MIN_CODE, pending.minVersionCode ?: 0)
            .apply()
        // The banner state is published even if the notification below fails.
        publish(app, pending)
        val shown = p.getInt(KEY_SHOWN_CODE, 0)
        if (UpdatePolicy.shouldNotify(pending.versionCode, installed, shown)) {
            // Recorded before posting, so a failed notification is not retried for this build.
            p.edit().putInt(KEY_SHOWN_CODE, pending.versionCode).apply()
            try {
                NotificationHelper.showUpdateAvailable(app, pending)
            } catch (e: Exception) {
                Log.w(TAG, "update notification failed", e)
            }
        }
        return pending
    }

    fun clearPending(context: Context) {
        prefs(context).edit()
            .remove(KEY_PENDING_CODE).remove(KEY_PENDING_NAME).remove(KEY_PENDING_URL)
            .remove(KEY_PENDING_CHANGELOG).remove(KEY_PENDING_MIN_CODE)
            .apply()
        _pending.value = null
        // The dismissed code stays stored, so if the same build reappears, publish hides its
        // banner again.
        _bannerDismissed.value = false
    }

    /** Hides the banner until the next version.json build.
     *  A mandatory update can't be dismissed. */
    fun dismissBanner(context: Context) {
        val pending = _pending.value ?: return
        if (pending.mandatory) return
        prefs(context).edit().putInt(KEY_DISMISSED_CODE, pending.versionCode).apply()
        _bannerDismissed.value = true
    }

    /** Asks for the update dialog to be opened. */
    fun requestOpenDialog() {
        openDialogRequested = true
    }

    /** True once per request. */
    fun consumeOpenDialogRequest(): Boolean {
        val requested = openDialogRequested
        // Cleared after reading, so later calls return false until requestOpenDialog runs again.
        openDialogRequested = false
        return requested
    }

    private fun publish(context: Context, pending: PendingUpdate) {
        val dismissed = prefs(context).getInt(KEY_DISMISSED_CODE, 0)
        // Set before _pending, so an observer reacting to the new update reads the matching
        // dismissed flag.
        _bannerDismissed.value = UpdatePolicy.isBannerDismissed(dismissed, pending.versionCode, pending.mandatory)
        _pending.value = pending
    }
}
