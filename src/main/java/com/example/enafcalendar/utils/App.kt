/*
 * Application class that applies stored user settings at startup and gives WorkManager the
 * injected HiltWorkerFactory so workers get their dependencies. onCreate runs these steps in
 * order: it stores the static instance, sets the night mode, restores the timezone, creates
 * notification channels, initializes the updater, syncs the FCM token, then schedules or cancels
 * periodic sync.
 */
package com.example.enafcalendar.utils

import android.app.Application
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.data.remote.api.ApiService
import com.example.enafcalendar.data.repository.EventRepository
import com.example.enafcalendar.notifications.EnafFirebaseMessagingService
import com.example.enafcalendar.notifications.NotificationHelper
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class App : Hilt_App(), Configuration.Provider {

    companion object {
        /**
         * Set only in onCreate, so calling getInstance before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: App

        /** Test mode flag and its test user */
        const val TEST_MODE = false
        const val TEST_USER_ID = 1
        const val TEST_USER_NAME = "TestUser"

        fun getInstance(): App = instance
    }

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    @Inject
    lateinit var apiService: ApiService

    /**
     * Reads workerFactory, so it works only once Hilt has injected the fields during
     * super.onCreate.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()

    override fun onCreate() {
        super.onCreate()
        instance = this

        // Restore saved theme mode
        val prefs = PreferencesManager(this)
        // A stored 0 follows the system and 2 forces light; any other value, including 1, forces
        // dark.
        AppCompatDelegate.setDefaultNightMode(when (prefs.themeMode) {
            0 -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM  // Системная
            2 -> AppCompatDelegate.MODE_NIGHT_NO       // Светлая
            else -> AppCompatDelegate.MODE_NIGHT_YES   // Тёмная
        })

        // Restore user timezone
        try {
            // Errors here and in the later blocks are logged so one failing step does not stop
            // startup.
            EventRepository.setUserTimezone(PreferencesManager(this).userTimezone)
        } catch (e: Exception) {
            Log.w("App", "Failed to restore user timezone", e)
        }

        // Create notification channels
        NotificationHelper.createChannels(this)

        // Initialize app updater
        AppUpdater.init(this)

        // FCM: обновить токен в API
        try {
            EnafFirebaseMessagingService.syncToken(apiService, PreferencesManager(this))
        } catch (e: Exception) {
            Log.e("App", "FCM token sync failed", e)
        }

        // Schedule periodic sync if enabled, otherwise cancel it
        try {
            val prefs = PreferencesManager(this)
            // When sync is off, cancelling removes any job scheduled earlier.
            if (prefs.autoSyncEnabled) {
                SyncScheduler.schedule(this, prefs.syncIntervalMinutes)
            } else {
                SyncScheduler.cancel(this)
            }
        } catch (e: Exception) {
            Log.e("App", "Failed to setup sync", e)
        }
    }
}
