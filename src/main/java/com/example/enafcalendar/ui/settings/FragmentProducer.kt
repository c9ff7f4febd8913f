/*
 * Wraps a fragment as a function that returns the same instance on every call.
 */
package com.example.enafcalendar.ui.settings

import androidx.fragment.app.Fragment

internal class FragmentProducer<F: Fragment>(private val fragment: F): () -> F {
    override fun invoke(): F {
        return fragment
    }
}
