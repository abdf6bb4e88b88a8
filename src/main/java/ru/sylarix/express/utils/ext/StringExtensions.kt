/*
 * Text helpers for splitting on a separator, zero-padding numbers, filtering hex digits,
 * substituting defaults for blank strings and finding regex match positions. They are independent
 * and keep no state beyond the hexDigits table used by removeAllExceptHexDigits.
 */
package ru.sylarix.express.utils.ext

import kotlin.math.log

class StringExtensions {
    companion object {

        fun String.explode(separatorChar: Char): List<String> {
            val builder = StringBuilder()
            val list = mutableListOf<String>()
            for (character in this) {
                // Leading, trailing and repeated separators yield no empty entries, e.g. "a,,b,"
                // split on ',' gives [a, b].
                if (character == separatorChar) {
                    if (builder.isNotEmpty()) {
                        list.add(builder.toString())
                        builder.clear()
                    }
                } else {
                    builder.append(character)
                }
            }

            if (builder.isNotEmpty()) {
                list.add(builder.toString())
            }

            return list
        }

        /**
         * Format <integer // as "Int"> with "0" smash to fit in [outputDigitsCount] mask
         * Example: 25 -> "0025" if Int parameter is set to 4.
         * Please note, that method may burst when there are more digits in [this] then provided
         * into [outputDigitsCount]
         */
        fun Int.getNumAs000String(outputDigitsCount: Int): String {
            var numberOfDigits: Int = 1
            val numberPos = if (this < 0) this * -1 else this
            if (this != 0) {
                // Counts digits of the absolute value via the base-10 log, e.g. 25 gives 1 + 1 =
                // 2, so a mask of 4 adds two zeros for "0025".
                numberOfDigits += log(numberPos.toFloat(), 10.0f).toInt()
            }

            if (numberOfDigits > outputDigitsCount) {
                throw IllegalArgumentException("Provided number ${this} is too big and can't fit in ${outputDigitsCount} mask!")
            }
            val builder = StringBuilder().apply {
                var addDigits = outputDigitsCount - numberOfDigits
                //..000
                while (addDigits > 0) {
                    append("0")
                    addDigits--
                }
            }

            return builder.append(this.toString()).toString()
        }

        /** Call form of [Int.getNumAs000String]. */
        @JvmName("getNumAs000StringOf")
        fun getNumAs000String(number: Int, outputDigitsCount: Int): String = number.getNumAs000String(outputDigitsCount)

        private val hexDigits = "0123456789aAbBcCdDeEfF".toCharArray()

        fun String?.removeAllExceptHexDigits(): String? {
            return this?.let {
                val builder = StringBuilder()
                // Letter case is kept as typed; a null receiver gives null.
                it.forEach { char ->
                    if (char in hexDigits) {
                        builder.append(char)
                    }
                }
                return builder.toString()
            }
        }

        fun String?.ifBlankOrEmpty(defaultValue: () -> String?): String? {
            var result: String? = this

            // A null receiver is returned as null, and the default supplier is called only for
            // empty or blank text.
            if (result != null && (result.isBlank() || result.isEmpty())){
                result = defaultValue()
            }

            return result
        }

        fun String?.indexesOf(pat: String, ignoreCase: Boolean = true): List<Int> {
            val set = if (ignoreCase) {
                setOf(RegexOption.IGNORE_CASE)
            } else {
                emptySet()
            }
            // The pattern is a regular expression, not plain text.
            val regex = Regex(pat, set)
            // Null text is searched as empty, and matches do not overlap, e.g. "abAB" with "ab"
            // ignoring case gives [0, 2].
            return regex.findAll(this.orEmpty()).map(MatchResult::range).map(IntRange::first).toList()
        }
    }
}
