package ru.sylarix.express.utils

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import javax.inject.Inject
import ru.sylarix.express.R

/**
 * Builds styled texts: link-like (underlined), link (underlined and coloured) and struck through.
 */
class TextSpanner @Inject constructor() {

    /**
     * [text] underlined from [start] on, so it reads as a link.
     */
    fun getLinkAlikeString(text: String, start: Int = 0): SpannableString {
        val s = SpannableString(text)
        val from = start.coerceIn(0, text.length)
        s.setSpan(UnderlineSpan(), from, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return s
    }

    /**
     * [text] underlined and coloured with [color].
     */
    fun createLinkSpan(text: String, context: Context, @ColorRes color: Int = R.color.colorAccent): SpannableString {
        val s = getLinkAlikeString(text)
        s.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color)), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return s
    }

    /**
     * [text] struck through.
     */
    fun getStrikeThrough(text: String): SpannableString {
        val s = SpannableString(text)
        s.setSpan(StrikethroughSpan(), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return s
    }
}
