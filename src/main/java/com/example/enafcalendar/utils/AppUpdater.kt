/*
 * Offers a newer build of the app and installs it. showUpdateDialog checks the server's version
 * code against this build, and showPendingDialog shows the changelog with a download button that
 * calls startDownload. The download runs on the IO dispatcher inside a Main-bound scope, and the
 * file is checked as an APK before install runs. If the "install unknown apps" permission is
 * missing, install keeps the file in awaitingPermission and opens the settings screen, and a later
 * onResume finishes the install. State is shared across activities through the object: the
 * download state, the application context and the waiting file.
 */
package com.example.enafcalendar.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import com.example.enafcalendar.BuildConfig
import com.example.enafcalendar.R
import com.example.enafcalendar.data.remote.models.AppVersionInfo
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads the APK named by version.json into cache/updates/ (declared in xml/file_paths) and
 * hands it to the system installer through the FileProvider. Progress goes to [downloadState].
 */
object AppUpdater {

    private const val TAG = "AppUpdater"
    private const val APK_NAME = "update.apk"

    sealed class DownloadState {
        object Idle : DownloadState()
        data class Downloading(val progress: Int) : DownloadState()
        object Done : DownloadState()
        data class Failed(val reason: String?) : DownloadState()
    }

    /**
     * Starts and ends at Idle, Done or Failed; startDownload reads this value to reject a second
     * download while one is in progress.
     */
    private val _downloadState = MutableStateFlow<DownloadState>(DownloadState.Idle)
    val downloadState: StateFlow<DownloadState> = _downloadState

    private lateinit var appContext: Context
    /**
     * SupervisorJob keeps the scope usable after a failed launch, and the Main dispatcher makes
     * the state writes and the install call run on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val client by lazy { OkHttpClient() }

    /** A downloaded APK that waits for the "install unknown apps" permission. */
    private var awaitingPermission: File? = null

    fun init(app: Application) {
        appContext = app.applicationContext
    }

    /** Back from the permission screen: install the APK that was waiting for it. */
    fun onResume(activity: Activity) {
        // Nothing is waiting, so a normal resume does nothing.
        val apk = awaitingPermission ?: return
        // If the user came back without granting the permission, the file stays stored so the next
        // resume tries again.
        if (canInstall(activity)) {
            awaitingPermission = null
            install(activity, apk)
        }
    }

    fun showUpdateDialog(activity: Activity, info: AppVersionInfo) {
        // Not newer means no dialog at all, only the "up to date" toast.
        if (!UpdatePolicy.isNewer(info.versionCode, BuildConfig.VERSION_CODE)) {
            Toast.makeText(activity, R.string.update_up_to_date, Toast.LENGTH_SHORT).show()
            return
        }
        showPendingDialog(
            activity,
            UpdateChecker.PendingUpdate(info.versionCode, info.versionName, info.url, info.changelog, info.minVersionCode)
        )
    }

    fun showPendingDialog(activity: Activity, pending: UpdateChecker.PendingUpdate) {
        // A null or blank changelog gives a message without the extra blank-line section.
        val notes = pending.changelog?.trim().orEmpty()
        val message = activity.getString(R.string.update_available, pending.displayName) +
            if (notes.isEmpty()) "" else "\n\n$notes"
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.update_dialog_title)
            .setMessage(message)
            .setPositiveButton(R.string.update_download) { _, _ -> startDownload(activity, pending.url) }
            .setNegativeButton(R.string.update_later, null)
            .show()
    }

    fun startDownload(activity: Activity, url: String?) {
        if (url.isNullOrBlank()) {
            Toast.makeText(activity, R.string.update_no_url, Toast.LENGTH_SHORT).show()
            return
        }
        // A second tap while a download runs is ignored.
        if (_downloadState.value is DownloadState.Downloading) return
        // Lets a download start even when init was never called, by using the tapping activity's
        // application context.
        if (!::appContext.isInitialized) appContext = activity.applicationContext
        Toast.makeText(activity, R.string.update_downloading, Toast.LENGTH_SHORT).show()
        // Set before the coroutine starts, so a tap that arrives before the first byte is already
        // rejected by the check above.
        _downloadState.value = DownloadState.Downloading(0)
        scope.launch {
            // The same file name is used on every run, so a new download overwrites the previous
            // APK.
            val apk = File(File(appContext.cacheDir, "updates").apply { mkdirs() }, APK_NAME)
            // download returns null on success or the user-facing failure text, and it never
            // throws.
            val failure = withContext(Dispatchers.IO) { download(url, apk) }
            if (failure != null) {
                _downloadState.value = DownloadState.Failed(failure)
                return@launch
            }
            // A file the package manager cannot read as an APK is not offered to the installer.
            if (appContext.packageManager.getPackageArchiveInfo(apk.path, 0) == null) {
                _downloadState.value = DownloadState.Failed(appContext.getString(R.string.update_download_broken))
                return@launch
            }
            _downloadState.value = DownloadState.Done
            // Uses the activity from the original tap, which may no longer be in the foreground by
            // the time the download finishes.
            install(activity, apk)
        }
    }

    /** Returns null on success, otherwise the reason shown to the user. */
    private fun download(url: String, target: File): String? = try {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body
            if (!response.isSuccessful || body == null) {
                appContext.getString(R.string.update_download_failed)
            } else {
                // contentLength is -1 when the server sends no length, so progress then stays at
                // Downloading(0) until Done.
                val total = body.contentLength()
                var read = 0L
                var lastProgress = -1
                body.byteStream().use { input ->
                    target.outputStream().use { output ->
                        val buffer = ByteArray(64 * 1024)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            read += n
                            if (total > 0) {
                                // Example: 1,000,000 of 2,000,000 bytes read gives 50. The Long
                                // arithmetic avoids overflow before the result is converted to
                                // Int.
                                val progress = (read * 100 / total).toInt()
                                // Emits only when the whole percent changes, which gives at most
                                // 101 updates however small the buffer reads are.
                                if (progress != lastProgress) {
                                    lastProgress = progress
                                    _downloadState.value = DownloadState.Downloading(progress)
                                }
                            }
                        }
                    }
                }
                null
            }
        }
    } catch (e: Exception) {
        Log.w(TAG, "APK download failed", e)
        appContext.getString(R.string.update_download_failed)
    }

    /**
     * Devices below Android 8.0 have no per-app install permission, so installing is always
     * allowed there.
     */
    private fun canInstall(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.packageManager.canRequestPackageInstalls()

    private fun install(activity: Activity, apk: File) {
        if (!canInstall(activity)) {
            // Asked once; onResume installs after the user comes back with the permission.
            awaitingPermission = apk
            Toast.makeText(activity, R.string.update_needs_permission, Toast.LENGTH_LONG).show()
            // Opens the per-app "install unknown apps" screen for this package. The result arrives
            // later through onResume, not through a callback.
            activity.startActivity(
                Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${activity.packageName}"))
            )
            return
        }
        try {
            // The authority must match the FileProvider declared for the app. A file outside its
            // configured paths throws here and is reported by the catch below.
            val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", apk)
            // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI, which points
            // into the app's private cache.
            activity.startActivity(
                Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            )
        } catch (e: Exception) {
            Log.w(TAG, "installer could not be started", e)
            Toast.makeText(activity, R.string.update_install_failed, Toast.LENGTH_LONG).show()
        }
    }
}
