/*
 * Calls VisualApiClient.configure against the rule's local server, which is started with a name
 * and an access/secret key pair. Each input is a tiny one-colour PNG in base64. The answer's pixel
 * shows which image came back. Type 1 must fetch the keys and store them in PreferenceStore. Type
 * 4 runs with stored keys. A wrong stored secret must end in error() after one request.
 */
package app.module.common.http

import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandInServerRule
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore

@RunWith(RobolectricTestRunner::class)
class VisualApiClientTest {

    @get:Rule
    val standIn = StandInServerRule("zijie", "AK-this-machine", "SK-this-machine")
    private val server get() = standIn.server

    /** A 3x2 PNG of one colour, as base64. */
    private fun png(rgb: Int): String {
        // At 3x2, pixel (2, 1) read by pixel() is the last pixel of the image.
        val image = BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB)
        (0 until 3).forEach { x -> (0 until 2).forEach { y -> image.setRGB(x, y, rgb) } }
        return Base64.getEncoder().encodeToString(ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())
    }

    /**
     * Masking off alpha lets results be compared as plain 0xRRGGBB values.
     */
    private fun pixel(base64: String) = ImageIO.read(ByteArrayInputStream(Base64.getDecoder().decode(base64))).getRGB(2, 1) and 0xFFFFFF

    /** The result configure hands to success(), or null after error(). */
    private fun configure(type: Int, image: String): String? {
        var result: String? = null
        // The callback may come from another thread. The latch blocks until success() or error()
        // runs, and the assertTrue fails the test after 10 seconds rather than returning null.
        val done = CountDownLatch(1)
        VisualApiClient().configure(type, image, "", "jpcartoon", 30, "0", object : VisualApiCallback {
            override fun success(answer: String) {
                result = answer
                done.countDown()
            }

            override fun error() = done.countDown()
        })
        assertTrue(done.await(10, TimeUnit.SECONDS))
        return result
    }

    @Test
    fun formActionWithKeysFromTheKeyServiceAnswersTheInvertedImage() {
        val result = configure(1, png(0x336699))

        // Each channel inverted: 0xFF-0x33=0xCC, 0xFF-0x66=0x99, 0xFF-0x99=0x66, giving 0xCC9966.
        assertEquals(0xCC9966, pixel(result!!))
        assertEquals("AK-this-machine", PreferenceStore.getString("ak"))
        assertEquals("SK-this-machine", PreferenceStore.getString("sk"))
    }

    @Test
    fun jsonActionWithStoredKeysAnswersTheFirstImage() {
        PreferenceStore.putString("ak", "AK-this-machine")
        PreferenceStore.putString("sk", "SK-this-machine")

        // 0xFFFF00 with each channel inverted is 0x0000FF.
        assertEquals(0x0000FF, pixel(configure(4, png(0xFFFF00))!!))
    }

    @Test
    fun wrongSecretIsRefusedAndReportsError() {
        PreferenceStore.putString("ak", "AK-this-machine")
        PreferenceStore.putString("sk", "SK-wrong")

        assertNull(configure(1, png(0x336699)))
        // Exactly one request, to "/", reaches the server; no later request follows the refusal.
        assertEquals(listOf("/"), server.received)
    }
}
