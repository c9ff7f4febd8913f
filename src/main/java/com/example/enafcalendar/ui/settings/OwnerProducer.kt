/*
 * Wraps a function that yields a ViewModelStoreOwner, calling it again on each invoke without
 * keeping the result.
 */
package com.example.enafcalendar.ui.settings

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}
