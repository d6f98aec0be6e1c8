/*
 * with wraps a view, and append records where each piece starts. The setters span from that start
 * to the end of the text, so they style only the last piece; create puts the result on the view.
 */
package com.spantext.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/** Builds a TextView's text piece by piece; each setter styles the piece appended last. */
class SpanBuilder private constructor(private val view: TextView) {
    private val text = SpannableStringBuilder()
    private var start = 0

    fun append(piece: CharSequence): SpanBuilder {
        // E.g. after "Tap " (4 chars), appending "here" sets start to 4, so a following setter
        // spans 4..8.
        start = text.length
        text.append(piece)
        return this
    }

    fun setForegroundColor(color: Int): SpanBuilder {
        // The span is exclusive at both ends, so text appended later doesn't take on this colour.
        text.setSpan(ForegroundColorSpan(color), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setClickSpan(span: ClickableSpan): SpanBuilder {
        text.setSpan(span, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod, the TextView doesn't pass taps to a ClickableSpan.
        view.movementMethod = LinkMovementMethod.getInstance()
        return this
    }

    /** Sets the built text on the view. */
    fun create(): SpannableStringBuilder {
        view.text = text
        return text
    }

    companion object {
        @JvmStatic
        fun with(view: TextView) = SpanBuilder(view)
    }
}
