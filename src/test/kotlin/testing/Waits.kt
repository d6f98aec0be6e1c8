package testing

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Idles the main looper until [check] holds or 5 s pass (work on other threads posts back to it). */
fun waitFor(check: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!check() && System.currentTimeMillis() < end) {
        // Sleeping lets other threads post back. Idling alone runs only work already queued.
        Thread.sleep(20)
        // On timeout this returns without failing, so callers assert afterwards.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
