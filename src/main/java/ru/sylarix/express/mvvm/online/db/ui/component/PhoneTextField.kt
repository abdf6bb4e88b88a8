/*
 * A Compose phone-number field keeps its own TextFieldValue so it can hold the caret while the
 * parent holds only the string. Every edit is passed through formatPhoneNumber, which reformats
 * the digits and works out where the caret should go. When the field opens with a blank value, it
 * is seeded with the dial code for the detected region. A flag image is picked from the current
 * text and redrawn only when that text changes.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.google.i18n.phonenumbers.PhoneNumberUtil
import ru.sylarix.express.R
import ru.sylarix.express.utils.BitmapUtils.Companion.toRowPainter
import ru.sylarix.express.utils.LocaleUtils
import ru.sylarix.express.utils.telephony.TelCodes

private val FLAG_SIZE = 24.dp

@Composable
fun PhoneTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    enabled: Boolean = true,
    isError: Boolean = false,
    colors: TextFieldColors = OutlinedTextFieldDefaults.colors()
) {
    val context = LocalContext.current
    // "RU" is passed as the fallback region, and remember keeps the result for the life of the
    // composable.
    val region = remember { LocaleUtils.detectCountry(context, "RU") }

    // Starts with the caret after the last character, so typing continues at the end.
    val fieldValue = remember {
        mutableStateOf(TextFieldValue(value, TextRange(value.length)))
    }

    // Runs once, on first composition, and only seeds the field when the parent gave no number.
    // The parent is told about the seeded text too.
    LaunchedEffect(Unit) {
        if (value.isBlank()) {
            // If no dial code is found for the region, the field starts as a bare "+".
            val dialCode = TelCodes.stateTelCodeForStateISO3116A2(region) ?: "+"
            val (formatted, cursorPos) = formatPhoneNumber(dialCode, dialCode.length, region)
            fieldValue.value = TextFieldValue(formatted, TextRange(cursorPos))
            onValueChange(formatted)
        }
    }

    // Syncs changes made by the parent, moving the caret to the end. Text that already matches,
    // such as an echo of this field's own edit, is skipped so the formatter's caret stays put.
    LaunchedEffect(value) {
        if (value != fieldValue.value.text) {
            fieldValue.value = TextFieldValue(value, TextRange(value.length))
        }
    }

    fun countryFlagPainter(phone: String): Painter? {
        val iso = with(TelCodes) { phone.getBestISO3116a2Code() }
        return iso?.let { with(TelCodes) { context.getFlagDrawable(it) } }?.toRowPainter()
    }

    val fText = fieldValue.value.text
    // Keyed on the text, so the flag lookup is not repeated on recompositions that don't change
    // it.
    val curFlag = remember(fText) { countryFlagPainter(fText) }

    OutlinedTextField(
        value = fieldValue.value,
        onValueChange = { newValue ->
            val (formatted, cursorPos) = formatPhoneNumber(newValue.text, newValue.selection.end, region)
            fieldValue.value = TextFieldValue(formatted, TextRange(cursorPos))
            if (formatted != value) onValueChange(formatted)
        },
        modifier = modifier,
        label = label?.let { { Text(it) } },
        enabled = enabled,
        isError = isError,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
        singleLine = true,
        colors = colors,
        leadingIcon = {
                if (curFlag != null)
                    Image(
                        painter = curFlag,
                        contentDescription = null,
                        modifier = Modifier.size(FLAG_SIZE).border(1.dp, colorResource(R.color.colorPrimaryDark))
                    )
                else
                    Box(modifier = Modifier.size(FLAG_SIZE))
            }
    )
}

// Оставляет только цифры, заменяет префиксы 89/789 на 7 и форматирует номер, возвращая новую позицию курсора
private fun formatPhoneNumber(raw: String, cursorPos: Int, region: String):
        Pair<String, Int> {

    // Counts digits, not characters, because formatting adds and removes spaces and dashes around
    // the caret.
    var beforeCursorDigits = raw.take(cursorPos.coerceAtLeast(0)).count { it.isDigit() }

    val digitsOnly = raw.filter { it.isDigit() }

    val normalizedDigits = when {
        // Drops "78" and prepends "7", so one digit is lost. Example: "78912" with 5 digits before
        // the caret becomes "7912" with 4.
        digitsOnly.startsWith("789") -> "7" + digitsOnly.substring(2).also {
            if (beforeCursorDigits > 1) beforeCursorDigits--
        }
        // "8" is swapped for "7", so the digit count and the caret count stay the same.
        digitsOnly.startsWith("89") -> "7" + digitsOnly.substring(1)
        else -> digitsOnly
    }

    if (normalizedDigits.isEmpty()) return "+" to 1

    val formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(region)
    formatter.clear()
    // The leading '+' makes the formatter treat the digits as an international number that begins
    // with a country code.
    var result = formatter.inputDigit('+')
    normalizedDigits.forEachIndexed { i, ch ->
        result = if (i + 1 == beforeCursorDigits) formatter.inputDigitAndRememberPosition(ch)
        else formatter.inputDigit(ch)
    }

    // The caret is placed after the remembered digit. Example: "79161" with the caret after 3
    // digits marks the '1' in "+7 916", giving 6. If no digit is remembered, the caret goes to the
    // end.
    val caret = when {
        beforeCursorDigits <= 0 -> result.length
        formatter.rememberedPosition < 0 -> result.length
        else -> formatter.rememberedPosition
    }.coerceIn(0, result.length)

    return result to caret
}
