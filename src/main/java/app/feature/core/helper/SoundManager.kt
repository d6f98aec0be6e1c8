package app.feature.core.helper

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.speech.tts.TextToSpeech
import com.adoapef.dkamdamsg.MainApplication
import java.util.Locale

/**
 * Key feedback and the spoken result, through the platform's own services: text-to-speech,
 * the key-click sound effect and a short vibration.
 */
object SoundManager {

    private var tts: TextToSpeech? = null

    private val context: Context get() = MainApplication.context

    /** Speaks [text], e.g. one character of a result. */
    fun speak(text: String) {
        val engine = tts ?: TextToSpeech(context) { status ->
            if (status == TextToSpeech.SUCCESS) tts?.language = Locale.CHINA
        }.also { tts = it }
        engine.speak(text, TextToSpeech.QUEUE_ADD, null, text)
    }

    fun play(text: String) = speak(text)

    /** A digit or point key: its text is spoken. */
    fun playAndVibrate(key: String) {
        speak(key)
        vibrate()
    }

    /** Any other key: [code] is the key's view id or its group (100000 function, 200000 %, 300000 brackets). */
    fun playAndVibrate(code: Int) {
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).playSoundEffect(AudioManager.FX_KEY_CLICK)
        vibrate()
    }

    fun playKey(code: Int) = playAndVibrate(code)

    private fun vibrate() {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(20)
        }
    }
}
