/*
 * Starts two coroutines in the receiver scope that pass each pending-update value and each
 * download-state value to the fragment's matching render method.
 */
package com.example.enafcalendar.ui.settings

import com.example.enafcalendar.utils.AppUpdater
import com.example.enafcalendar.utils.UpdateChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.collectUpdates(fragment: SettingsFragment) {
    // Each collection gets its own launch, because collect suspends until its flow ends and would
    // otherwise hold back the second one.
    launch { UpdateChecker.pending.collect { fragment.renderUpdateCard(it) } }
    launch { AppUpdater.downloadState.collect { fragment.renderDownloadState(it) } }
}
