/*
 * Opens a quest or daily entry in an external app in three steps. First it tries a view intent on
 * the entry's URI. If that fails, it starts the package in PACKAGE and shows a short toast. If
 * that also fails, a long toast says the app is missing. The URI is the entry's appUrl when not
 * blank, otherwise SCHEME plus the entry's id; with neither, the first step is skipped.
 */
package com.example.enafcalendar.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.example.enafcalendar.R
import com.example.enafcalendar.data.remote.models.GametaskDaily
import com.example.enafcalendar.data.remote.models.GametaskQuest

object GametaskLauncher {

    const val PACKAGE = "dev.gametask.app"

    private const val SCHEME = "gametask"

    fun questUri(quest: GametaskQuest): Uri? {
        val appUrl = quest.appUrl?.takeIf { it.isNotBlank() }
        val id = quest.id?.takeIf { it.isNotBlank() }
        return when {
            appUrl != null -> Uri.parse(appUrl)
            id != null -> Uri.parse("$SCHEME://quest/$id")
            else -> null
        }
    }

    fun openQuest(context: Context, quest: GametaskQuest) {
        val uri = questUri(quest)
        // startDeepLink returns false instead of throwing when no activity handles the URI or the
        // start fails, so control falls through to the plain app launch.
        if (uri != null && startDeepLink(context, uri)) return
        if (startApp(context)) {
            Toast.makeText(context, R.string.gametask_open_app_only, Toast.LENGTH_SHORT).show()
            return
        }
        Toast.makeText(context, R.string.gametask_not_installed, Toast.LENGTH_LONG).show()
    }

    fun dailyUri(daily: GametaskDaily): Uri? {
        val appUrl = daily.appUrl?.takeIf { it.isNotBlank() }
        val id = daily.id?.takeIf { it.isNotBlank() }
        return when {
            appUrl != null -> Uri.parse(appUrl)
            id != null -> Uri.parse("$SCHEME://daily/$id")
            else -> null
        }
    }

    fun openDaily(context: Context, daily: GametaskDaily) {
        val uri = dailyUri(daily)
        if (uri != null && startDeepLink(context, uri)) return
        if (startApp(context)) {
            Toast.makeText(context, R.string.gametask_open_app_only, Toast.LENGTH_SHORT).show()
            return
        }
        Toast.makeText(context, R.string.gametask_not_installed, Toast.LENGTH_LONG).show()
    }

    private fun startDeepLink(context: Context, uri: Uri): Boolean = try {
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the context is not an Activity.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
        true
    } catch (_: ActivityNotFoundException) {
        false
    } catch (_: Exception) {
        false
    }

    private fun startApp(context: Context): Boolean {
        // A null launch intent means the package is absent or has no launcher entry, which sends
        // the caller to the not-installed toast.
        val launch = context.packageManager.getLaunchIntentForPackage(PACKAGE) ?: return false
        return try {
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (_: Exception) {
            false
        }
    }
}
