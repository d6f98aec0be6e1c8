package common.share.Complex.platform.helper

import android.app.Activity
import android.content.Intent

/** Offers [text] to the apps that take plain text. */
fun Activity.shareText(text: String) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    // A null title gives the system's default chooser title.
    startActivity(Intent.createChooser(send, null))
}
