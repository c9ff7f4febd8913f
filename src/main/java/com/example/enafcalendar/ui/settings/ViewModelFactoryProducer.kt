/*
 * Picks a view model factory: the owner's default factory when the owner provides one, and
 * otherwise the fragment's own default factory.
 */
package com.example.enafcalendar.ui.settings

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelFactoryProducer (private val fragment: Fragment, private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelProvider.Factory {
    /**
     * Reading the lazy owner resolves it on first use, and an owner that does not implement
     * HasDefaultViewModelProviderFactory falls back to the fragment.
     */
    override fun invoke(): ViewModelProvider.Factory =
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
}
