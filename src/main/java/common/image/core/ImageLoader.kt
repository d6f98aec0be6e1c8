/*
 * Glide decodes the Uri and sets it on the view, tying the request to the given context.
 */
package common.image.core

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageLoader {
    @JvmStatic
    fun loadImage(context: Context, uri: Uri, view: ImageView) {
        Glide.with(context).load(uri).into(view)
    }
}
