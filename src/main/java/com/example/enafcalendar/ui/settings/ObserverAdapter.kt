/*
 * Wraps a lambda as a LiveData Observer whose equality and hash follow the wrapped lambda.
 */
package com.example.enafcalendar.ui.settings

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapter to convert a lambda to [Observer] in a SAM compatible way.
 */
internal class ObserverAdapter<T>(private val function: (T) -> Unit) :
    Observer<T>,
    FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) {
        function(value)
    }

    /**
     * Any other Observer that is also a FunctionAdapter counts as equal when its delegate equals
     * this one; hashCode uses the same delegate so the two stay consistent.
     */
    override fun equals(other: Any?) = when {
        other is Observer<*> && other is FunctionAdapter -> {
            functionDelegate == other.functionDelegate
        }
        else -> false
    }

    override fun hashCode() = functionDelegate.hashCode()
}
