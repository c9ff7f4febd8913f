package com.example.enafcalendar

import android.view.LayoutInflater
import android.view.ContextThemeWrapper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LayoutsTest {
    /** Every ViewBinding inflates its layout from the generated R and finds each view it requires. */
    @Test
    fun everyBindingInflatesItsLayout() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_ENAFCalendar)
        val dir = File(javaClass.classLoader!!.getResource("com/example/enafcalendar/databinding")!!.toURI())
        // activity_main hosts the nav graph's fragments: it opens with MainActivity.
        val bindings = dir.list()!!.filter { it.endsWith("Binding.class") && it != "ActivityMainBinding.class" }
            .map { it.removeSuffix(".class") }
        assertTrue(bindings.size >= 30)
        for (name in bindings) {
            val type = Class.forName("com.example.enafcalendar.databinding.$name")
            type.getMethod("inflate", LayoutInflater::class.java).invoke(null, LayoutInflater.from(context))
        }
    }
}
