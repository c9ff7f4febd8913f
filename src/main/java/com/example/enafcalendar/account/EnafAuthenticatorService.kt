/*
 * Exposes an account authenticator to the Android account framework through a bound service:
 * onBind returns the binder of an authenticator built lazily. Every operation of that
 * authenticator returns null, so it offers no screens, tokens, credential checks or feature
 * answers. The account itself is added directly by EnafAccountManager through
 * addAccountExplicitly.
 */
package com.example.enafcalendar.account

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

/**
 * Служба-аутентификатор для типа аккаунта [EnafAccountManager.ACCOUNT_TYPE] (res/xml/authenticator).
 * Аккаунт создаёт само приложение, поэтому операции аутентификатора ничего не делают.
 */
class EnafAuthenticatorService : Service() {

    /**
     * Built on the first bind and then reused, so every later bind of this service instance gets
     * the same authenticator object.
     */
    private val authenticator by lazy { Authenticator(this) }

    override fun onBind(intent: Intent?): IBinder = authenticator.iBinder

    /**
     * The context is only handed to the base class, and none of the overrides reads it.
     */
    private class Authenticator(context: Context) : AbstractAccountAuthenticator(context) {
        override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle? = null

        override fun addAccount(
            response: AccountAuthenticatorResponse?, accountType: String?, authTokenType: String?,
            requiredFeatures: Array<String>?, options: Bundle?
        ): Bundle? = null

        override fun confirmCredentials(
            response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?
        ): Bundle? = null

        override fun getAuthToken(
            response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?
        ): Bundle? = null

        override fun getAuthTokenLabel(authTokenType: String?): String? = null

        override fun updateCredentials(
            response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?
        ): Bundle? = null

        override fun hasFeatures(
            response: AccountAuthenticatorResponse?, account: Account?, features: Array<String>?
        ): Bundle? = null
    }
}
