/*
 * Adapts a plain function into an observer that forwards each changed value to it.
 */
package com.example.enafcalendar.ui.events

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class EventDetailActivitySamObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * Equality and hash follow the wrapped function, so two wrappers around one function count as
     * the same observer.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()
}
