/*
 * Returns the view model store of the lazily resolved owner, resolving that owner the first time
 * it is invoked.
 */
package com.example.enafcalendar.ui.settings

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

@PublishedApi
internal class ViewModelStoreProducer (private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
