package com.example.enafcalendar.account

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context

/**
 * Системный аккаунт Android, от имени которого CalendarProviderHelper пишет календари как
 * sync adapter. Тип и имя совпадают с теми, что зашиты в CalendarProviderHelper.
 */
object EnafAccountManager {

    const val ACCOUNT_TYPE = "com.example.enafcalendar.account"
    const val ACCOUNT_NAME = "ENAF Calendar"

    /** Создаёт аккаунт, если его ещё нет. */
    fun ensureAccount(context: Context) {
        val am = AccountManager.get(context)
        if (am.getAccountsByType(ACCOUNT_TYPE).isEmpty()) {
            am.addAccountExplicitly(Account(ACCOUNT_NAME, ACCOUNT_TYPE), null, null)
        }
    }

    /** Удаляет аккаунт приложения (при выходе). */
    fun removeAccount(context: Context) {
        val am = AccountManager.get(context)
        am.getAccountsByType(ACCOUNT_TYPE).forEach { am.removeAccountExplicitly(it) }
    }
}
