/*
 * Gives typed access to one private SharedPreferences file holding the session, notification, sync
 * and display settings. Each getter reads its key with a fixed default for when the key is absent.
 * Each setter writes a single key through apply(), which updates the shared in-memory map at once
 * and writes to disk in the background. clear() removes only the session keys, so settings,
 * profile fields and the chosen default calendar survive a logout.
 */
package com.example.enafcalendar.data.local.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Настройки и сессия приложения поверх одного файла SharedPreferences.
 *
 * Экземпляры создаются во многих местах, поэтому класс ничего не кэширует: каждое чтение идёт
 * в SharedPreferences, и запись через один экземпляр сразу видна остальным. Класс на Java, чтобы
 * Kotlin видел и свойство ({@code userId}, {@code isLoggedIn}), и методы getX()/setX()/isX().
 */
public class PreferencesManager {

    /**
     * Renaming the file or any key below leaves the stored values unreachable, and readers then
     * get only their defaults.
     */
    private static final String FILE_NAME = "enaf_prefs";

    /**
     * These strings are the names stored on disk; each one is used by exactly one getter/setter
     * pair, and the session keys are also listed in clear().
     */
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_LOGGED_IN = "is_logged_in";
    private static final String KEY_PENDING_INVITE_CODE = "pending_invite_code";
    private static final String KEY_ONBOARDING_DONE = "onboarding_done";
    private static final String KEY_PUSH_TOKEN_REGISTERED = "push_token_registered";
    private static final String KEY_NOTIFICATIONS_ENABLED = "notifications_enabled";
    private static final String KEY_DEFAULT_REMINDER_MINUTES = "default_reminder_minutes";
    private static final String KEY_SOUND_ENABLED = "sound_enabled";
    private static final String KEY_AUTO_SYNC_ENABLED = "auto_sync_enabled";
    private static final String KEY_SYNC_INTERVAL_MINUTES = "sync_interval_minutes";
    private static final String KEY_LAST_SYNC_TIME = "last_sync_time";
    private static final String KEY_SYSTEM_CALENDAR_SYNC = "system_calendar_sync_enabled";
    private static final String KEY_WEEK_START_DAY = "week_start_day";
    private static final String KEY_USER_TIMEZONE = "user_timezone";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_EMAIL = "user_email";
    private static final String KEY_USER_BIRTHDAY = "user_birthday";
    private static final String KEY_DEFAULT_CALENDAR_ID = "default_calendar_id";
    private static final String KEY_THEME_MODE = "theme_mode";

    /**
     * Opened from the application context, so the instance keeps no reference to an Activity that
     * was passed in.
     */
    private final SharedPreferences prefs;

    public PreferencesManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    // ===== Сессия =====

    public String getAccessToken() { return prefs.getString(KEY_ACCESS_TOKEN, null); }
    /**
     * apply() returns before the disk write, but a get on any instance right after it already sees
     * the new value.
     */
    public void setAccessToken(String value) { prefs.edit().putString(KEY_ACCESS_TOKEN, value).apply(); }

    public String getRefreshToken() { return prefs.getString(KEY_REFRESH_TOKEN, null); }
    public void setRefreshToken(String value) { prefs.edit().putString(KEY_REFRESH_TOKEN, value).apply(); }

    /** null — пользователь ещё не входил (или сессия очищена). */
    public Integer getUserId() { return prefs.contains(KEY_USER_ID) ? prefs.getInt(KEY_USER_ID, 0) : null; }
    /**
     * Null removes the key instead of storing a sentinel, so getUserId then returns null rather
     * than 0.
     */
    public void setUserId(Integer value) {
        if (value == null) prefs.edit().remove(KEY_USER_ID).apply();
        else prefs.edit().putInt(KEY_USER_ID, value).apply();
    }

    /** Числовой id сессии сервера, хранится строкой. */
    public String getSessionId() { return prefs.getString(KEY_SESSION_ID, null); }
    /**
     * Stores whatever string it is given; ApiClient writes the server's numeric session id here
     * with toString().
     */
    public void setSessionId(String value) { prefs.edit().putString(KEY_SESSION_ID, value).apply(); }

    public boolean isLoggedIn() { return prefs.getBoolean(KEY_LOGGED_IN, false); }
    /**
     * The false default means a fresh install counts as logged out until setLoggedIn(true) is
     * called.
     */
    public void setLoggedIn(boolean value) { prefs.edit().putBoolean(KEY_LOGGED_IN, value).apply(); }

    public String getPendingInviteCode() { return prefs.getString(KEY_PENDING_INVITE_CODE, null); }
    /**
     * Passing null removes the key, after which the getter returns null again.
     */
    public void setPendingInviteCode(String value) { prefs.edit().putString(KEY_PENDING_INVITE_CODE, value).apply(); }

    public boolean getOnboardingDone() { return prefs.getBoolean(KEY_ONBOARDING_DONE, false); }
    public void setOnboardingDone(boolean value) { prefs.edit().putBoolean(KEY_ONBOARDING_DONE, value).apply(); }

    public boolean getPushTokenRegistered() { return prefs.getBoolean(KEY_PUSH_TOKEN_REGISTERED, false); }
    /**
     * clear() removes this flag, so after a logout it reads false again.
     */
    public void setPushTokenRegistered(boolean value) { prefs.edit().putBoolean(KEY_PUSH_TOKEN_REGISTERED, value).apply(); }

    // ===== Уведомления =====

    public boolean getNotificationsEnabled() { return prefs.getBoolean(KEY_NOTIFICATIONS_ENABLED, true); }
    /**
     * The true default means notifications are on until the user turns them off.
     */
    public void setNotificationsEnabled(boolean value) { prefs.edit().putBoolean(KEY_NOTIFICATIONS_ENABLED, value).apply(); }

    public int getDefaultReminderMinutes() { return prefs.getInt(KEY_DEFAULT_REMINDER_MINUTES, 15); }
    /**
     * Gives 15 minutes when the value was never set.
     */
    public void setDefaultReminderMinutes(int value) { prefs.edit().putInt(KEY_DEFAULT_REMINDER_MINUTES, value).apply(); }

    public boolean getSoundEnabled() { return prefs.getBoolean(KEY_SOUND_ENABLED, true); }
    public void setSoundEnabled(boolean value) { prefs.edit().putBoolean(KEY_SOUND_ENABLED, value).apply(); }

    // ===== Синхронизация =====

    public boolean getAutoSyncEnabled() { return prefs.getBoolean(KEY_AUTO_SYNC_ENABLED, true); }
    /**
     * Auto sync defaults to on, and the interval below defaults to 30 minutes.
     */
    public void setAutoSyncEnabled(boolean value) { prefs.edit().putBoolean(KEY_AUTO_SYNC_ENABLED, value).apply(); }

    public int getSyncIntervalMinutes() { return prefs.getInt(KEY_SYNC_INTERVAL_MINUTES, 30); }
    public void setSyncIntervalMinutes(int value) { prefs.edit().putInt(KEY_SYNC_INTERVAL_MINUTES, value).apply(); }

    /** Время последней синхронизации (epoch ms); 0 — ещё не было. */
    public long getLastSyncTime() { return prefs.getLong(KEY_LAST_SYNC_TIME, 0L); }
    public void setLastSyncTime(long value) { prefs.edit().putLong(KEY_LAST_SYNC_TIME, value).apply(); }

    public boolean getSystemCalendarSyncEnabled() { return prefs.getBoolean(KEY_SYSTEM_CALENDAR_SYNC, false); }
    /**
     * Off by default, unlike the auto sync switch, which defaults to on.
     */
    public void setSystemCalendarSyncEnabled(boolean value) { prefs.edit().putBoolean(KEY_SYSTEM_CALENDAR_SYNC, value).apply(); }

    // ===== Прочее =====

    /** 1 — понедельник, 7 — воскресенье. */
    public int getWeekStartDay() { return prefs.getInt(KEY_WEEK_START_DAY, 1); }
    /**
     * There is no range check, so values outside 1..7 are stored as given.
     */
    public void setWeekStartDay(int value) { prefs.edit().putInt(KEY_WEEK_START_DAY, value).apply(); }

    public String getUserTimezone() { return prefs.getString(KEY_USER_TIMEZONE, "Europe/Moscow"); }
    /**
     * An absent key yields Europe/Moscow rather than the device's time zone.
     */
    public void setUserTimezone(String value) { prefs.edit().putString(KEY_USER_TIMEZONE, value).apply(); }

    public String getUserName() { return prefs.getString(KEY_USER_NAME, ""); }
    /**
     * Name and email default to an empty string rather than null.
     */
    public void setUserName(String value) { prefs.edit().putString(KEY_USER_NAME, value).apply(); }

    public String getUserEmail() { return prefs.getString(KEY_USER_EMAIL, ""); }
    public void setUserEmail(String value) { prefs.edit().putString(KEY_USER_EMAIL, value).apply(); }

    /** "YYYY-MM-DD"; пустая строка — не задан. */
    public String getUserBirthday() { return prefs.getString(KEY_USER_BIRTHDAY, ""); }
    public void setUserBirthday(String value) { prefs.edit().putString(KEY_USER_BIRTHDAY, value).apply(); }

    /** -1 — календарь по умолчанию не выбран. */
    public int getDefaultCalendarId() { return prefs.getInt(KEY_DEFAULT_CALENDAR_ID, -1); }
    /**
     * Kept separately from CalendarEntity.isDefault, and nothing here keeps the two in step.
     */
    public void setDefaultCalendarId(int value) { prefs.edit().putInt(KEY_DEFAULT_CALENDAR_ID, value).apply(); }

    /** 0 — как в системе, 1 — тёмная, 2 — светлая. */
    public int getThemeMode() { return prefs.getInt(KEY_THEME_MODE, 1); }
    /**
     * The default of 1 means the dark theme is used on first launch.
     */
    public void setThemeMode(int value) { prefs.edit().putInt(KEY_THEME_MODE, value).apply(); }

    /** Завершает сессию: токены, пользователь, id сессии, флаг входа и регистрация push-токена. */
    public void clear() {
        // One editor applies all removals together in a single apply(), so readers see either the
        // full session or none of it. Timezone, name, email, birthday, pending invite code,
        // onboarding flag and all settings are kept.
        prefs.edit()
                .remove(KEY_ACCESS_TOKEN)
                .remove(KEY_REFRESH_TOKEN)
                .remove(KEY_USER_ID)
                .remove(KEY_SESSION_ID)
                .remove(KEY_LOGGED_IN)
                .remove(KEY_PUSH_TOKEN_REGISTERED)
                .apply();
    }
}
