package ru.sylarix.express.mvp.settings.online.login.inputs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.widget.EditText

import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap

import com.google.i18n.phonenumbers.AsYouTypeFormatter
import com.google.i18n.phonenumbers.PhoneNumberUtil

import java.util.Locale

import ru.sylarix.express.R
import ru.sylarix.express.utils.telephony.TelCodes

class PhoneNumberFormattingPatchedTextWatcher(
    val editText: EditText,
    val context: Context,
    countryCode: String? = Locale.getDefault().country
) : TextWatcher {

    private var transparentDrawableInner: BitmapDrawable? = null
    private val valuableChars: CharArray = "+0123456789".toCharArray()
    private val numbersOnly: CharArray = "0123456789".toCharArray()

    private var mStopFormatting = false
    private var mSelfChange = false

    /**
     * Formatter used to format number as you type it.
     */
    private val mFormatter: AsYouTypeFormatter

    init {
        // A null country code fails here with IllegalArgumentException rather than later while
        // formatting.
        require(countryCode != null)
        mFormatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(countryCode)
    }

    /**
     * Keeps digits only, forces a leading '+', rewrites the +89 and +789 prefixes,
     * then reformats the number and shows the matching country flag.
     */
    override fun afterTextChanged(s: Editable) {
        // Once stopped, formatting stays off until the field becomes empty. The change that
        // empties it still returns without formatting.
        if (mStopFormatting) {
            mStopFormatting = s.isNotEmpty()
            return
        }
        // Every edit to s below fires this watcher again synchronously, and this flag turns those
        // nested calls into no-ops.
        if (mSelfChange) {
            return
        }
        mSelfChange = true
        var currentIndex = 0
        // Drops every non-digit, including '+', which the next step puts back at the front.
        s.forEach {
            if (!numbersOnly.contains(it)) {
                s.replace(currentIndex, currentIndex + 1, "")
            }
            currentIndex++
        }
        if (!valueStartsWith(s, "+")) {
            s.insert(0, "+")
        }
        // Only the leading '8' turns into '7', e.g. "+89128" becomes "+79128".
        if (valueStartsWith(s, "+89")) {
            val eightIndex = s.indexOf('8')
            s.replace(eightIndex, eightIndex + 1, "7")
        }
        // Only the stray '8' after '7' is removed here, e.g. "+7895" becomes "+795".
        if (valueStartsWith(s, "+789")) {
            val eightIndex = s.indexOf('8')
            s.replace(eightIndex, eightIndex + 1, "")
        }
        val formatted = reformat(s, Selection.getSelectionEnd(s))
        if (formatted != null) {
            val rememberedPos = mFormatter.rememberedPosition
            // Still set here so that the replace below does not re-enter this method.
            mSelfChange = true
            s.replace(0, s.length, formatted, 0, formatted.length)
            // The text could be changed by other TextWatcher after we changed it. If we found the
            // text is not the one we were expecting, just give up calling setSelection().
            if (formatted == s.toString()) {
                Selection.setSelection(s, rememberedPos)
            }
            mSelfChange = false
        }
        // With no matching code or no flag image, a transparent drawable of the same 52×52 size
        // (50 plus a 1 px border on each side) keeps the text at the same offset.
        val bestISO3116a2Code = with(TelCodes) { s.toString().getBestISO3116a2Code() }
        if (bestISO3116a2Code == null) {
            editText.setCompoundDrawablesWithIntrinsicBounds(getTransparentDrawable(), null, null, null)
        } else {
            val flagDrawable = with(TelCodes) { context.getFlagDrawable(bestISO3116a2Code) }
            if (flagDrawable != null) {
                val bitmap = BitmapDrawable(
                    context.resources,
                    Bitmap.createScaledBitmap(flagDrawable.toBitmap(), 50, 50, true)
                ).bitmap
                val flagDrawableBordered = addBorder(bitmap, 1, R.color.colorPrimaryDark, context)
                editText.setCompoundDrawablesWithIntrinsicBounds(flagDrawableBordered, null, null, null)
            } else {
                editText.setCompoundDrawablesWithIntrinsicBounds(getTransparentDrawable(), null, null, null)
            }
        }
    }

    /**
     * Generate the formatted number by ignoring all non-dialable chars and stick the cursor to
     * the nearest dialable char to the left. For instance, if the number is (650) 123-45678 and
     * the cursor is before the second 3, then the cursor will be placed before 4. In this case,
     * we first extract the dialable chars "650123", find the cursor position based on the tracker
     * and keep inputting the chars one by one to the phone number formatter to obtain the
     * formatted number + the final cursor position. We use dialable chars before the cursor to
     * get the corresponding cursor position based-on-0 in the phone number formatter, instead of
     * directly count the cursor place with all chars (even non-dialable chars) to place the
     * cursor. This is based on the consideration that a single char input might trigger the
     * formatter to prepend a full phone number with an area code leading to shift the cursor.
     */
    private fun reformat(s: CharSequence, cursor: Int): String? {
        // The index of char to the leftward of the cursor.
        val curIndex = cursor - 1
        // Each non-separator is fed to the formatter one step late, so the cursor mark lands on
        // the last non-separator at or before curIndex. Returns null only when s holds no
        // non-separator at all.
        var formatted: String? = null
        mFormatter.clear()
        var lastNonSeparator = 0.toChar()
        var hasCursor = false
        for (i in 0 until s.length) {
            val ch = s[i]
            if (PhoneNumberUtils.isNonSeparator(ch)) {
                if (lastNonSeparator.code != 0) {
                    formatted = getFormattedNumber(lastNonSeparator, hasCursor)
                    hasCursor = false
                }
                lastNonSeparator = ch
            }
            if (i == curIndex) {
                hasCursor = true
            }
        }
        if (lastNonSeparator.code != 0) {
            formatted = getFormattedNumber(lastNonSeparator, hasCursor)
        }
        return formatted
    }

    private fun getFormattedNumber(lastNonSeparator: Char, hasCursor: Boolean): String {
        return if (hasCursor) mFormatter.inputDigitAndRememberPosition(lastNonSeparator)
        else mFormatter.inputDigit(lastNonSeparator)
    }

    /**
     * Compares only '+' and digits against chars and skips anything else, so "+ 8 9" starts with
     * "+89". Returns false at the first differing '+' or digit, or when the text runs out first.
     */
    private fun valueStartsWith(editable: Editable, chars: CharSequence): Boolean {
        var result = 0
        val iterator = editable.iterator()
        for (i in 0 until chars.length) {
            val char = chars[i]
            while (iterator.hasNext()) {
                val nextChar = iterator.nextChar()
                if (valuableChars.contains(nextChar)) {
                    if (nextChar == char) {
                        result++
                        break
                    } else {
                        return false
                    }
                }
            }
        }
        return result == chars.length
    }

    private fun stopFormatting() {
        mStopFormatting = true
        mFormatter.clear()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    private fun addBorder(bmp: Bitmap, borderSize: Int, color: Int, context: Context): BitmapDrawable {
        // The new bitmap is borderSize larger on every side, and filling it with color before
        // drawing bmp inset leaves a frame of that width. color is a resource id. A bitmap with no
        // config throws here.
        val bmpWithBorder =
            Bitmap.createBitmap(bmp.width + borderSize * 2, bmp.height + borderSize * 2, requireNotNull(bmp.config))
        val canvas = Canvas(bmpWithBorder)
        canvas.drawColor(ResourcesCompat.getColor(context.resources, color, null))
        canvas.drawBitmap(bmp, borderSize.toFloat(), borderSize.toFloat(), null)
        return BitmapDrawable(context.resources, bmpWithBorder)
    }

    private fun getTransparentDrawable(): BitmapDrawable {
        // Built once and reused for every later call.
        transparentDrawableInner?.let { return it }
        val transparentDrawable = ColorDrawable(Color.TRANSPARENT)
        val bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        transparentDrawable.setBounds(0, 0, canvas.width, canvas.height)
        transparentDrawable.draw(canvas)
        val bitmapFun = BitmapDrawable(
            context.resources,
            Bitmap.createScaledBitmap(bitmap, 50, 50, true)
        ).bitmap
        transparentDrawableInner = addBorder(bitmapFun, 1, R.color.transparent, context)
        return checkNotNull(transparentDrawableInner)
    }
}
