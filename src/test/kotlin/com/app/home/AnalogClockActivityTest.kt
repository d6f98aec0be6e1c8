/*
 * Opens the clock screen, lets 200 ms of main-looper time run, and expects the clock view shown
 * and turned 90 degrees.
 */
package com.app.home

import android.view.View
import com.dh.box.juneng.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AnalogClockActivityTest {

    @Test
    fun opensWithTheClockTurnedAQuarter() {
        val activity = Robolectric.buildActivity(AnalogClockActivity::class.java).setup().get()
        // Work posted during setup runs here, before the view's visibility and rotation are read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)

        val clock = activity.findViewById<View>(R.id.analogClock1)
        assertEquals(View.VISIBLE, clock.visibility)
        assertEquals(90f, clock.rotation, 0.01f)
    }
}
