/*
 * Waits half a second, opens the auth screen, then finishes the hosting activity.
 */
package com.example.enafcalendar.ui.settings

import android.content.Intent
import com.example.enafcalendar.ui.auth.AuthActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.logoutAfterDelay(fragment: SettingsFragment) {
    delay(500)
    fragment.startActivity(Intent(fragment.requireContext(), AuthActivity::class.java))
    // Finishing after the start call takes the current activity off the back stack.
    fragment.requireActivity().finish()
}
