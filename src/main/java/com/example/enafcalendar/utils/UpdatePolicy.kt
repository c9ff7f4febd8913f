package com.example.enafcalendar.utils

/**
 * Pure decision logic for the in-app update notifier, free of any
 * Android dependency.
 */
object UpdatePolicy {

    /** How often version.json is re-checked. 6 hours. */
    const val CHECK_INTERVAL_MS = 6L * 60L * 60L * 1000L

    /**
     * A check is due when it has never run, when the anchor is in the
     * future, or when at least [intervalMs] has elapsed.
     */
    fun isCheckDue(
        lastCheckMs: Long,
        nowMs: Long,
        intervalMs: Long = CHECK_INTERVAL_MS
    ): Boolean = lastCheckMs <= 0L || lastCheckMs > nowMs || nowMs - lastCheckMs >= intervalMs

    /** A remote build is an update iff its versionCode is strictly newer. */
    fun isNewer(remoteCode: Int, currentCode: Int): Boolean = remoteCode > currentCode

    /**
     * Notify at most once per remote build: only when it is newer and
     * differs from the last build already notified.
     */
    fun shouldNotify(remoteCode: Int, currentCode: Int, shownCode: Int): Boolean =
        isNewer(remoteCode, currentCode) && remoteCode != shownCode

    /**
     * Mandatory iff the manifest sets min_version_code and the installed
     * build is below it.
     */
    fun isMandatory(minVersionCode: Int?, currentCode: Int): Boolean =
        minVersionCode != null && minVersionCode > currentCode

    /**
     * The dismissible "update available" banner is hidden once the pending
     * build has been dismissed — i.e. its versionCode equals the one the user
     * last dismissed — so it appears once per new version.json build.
     * Mandatory updates can never be dismissed, so the banner always shows for them.
     */
    fun isBannerDismissed(dismissedCode: Int, pendingCode: Int, mandatory: Boolean): Boolean =
        !mandatory && dismissedCode == pendingCode
}
