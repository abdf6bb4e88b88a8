package ru.sylarix.express.mvvm.online.db.data.db

import java.util.Locale

import kotlin.comparisons.compareValuesBy

/**
 * Значения вида "181А" или "10В":
 * сначала сравниваются числовые части, затем буквы ("181А" < "181Б" < "181В").
 * Если чисел нет, остается лексикографическое сравнение ("А" < "Б" < "В").
 */
internal class NumberWithLiterals(raw: String?) : Comparable<NumberWithLiterals> {
    private val numericPart: Int?
    private val literalPart: String?

    init {
        val digits = StringBuilder()
        val literals = StringBuilder()
        val source = raw.orEmpty()
        var letterAlreadySeen = false
        for (char in source) {
            // Числом считаются только начальные цифры; всё после первого нецифрового знака идёт в буквенную часть.
            if (char.isDigit() && !letterAlreadySeen) digits.append(char)
            else {
                letterAlreadySeen = true
                literals.append(char)
            }
        }
        // This is null when there are no leading digits or they overflow Int, and then only the
        // letters decide the order.
        numericPart = digits.toString().toIntOrNull()
        literalPart = literals.toString().lowercase(Locale.ROOT).takeIf { it.isNotEmpty() }
    }

    /**
     * Nulls sort first, so "А" precedes "1" and "181" precedes "181А". Letters were lowercased, so
     * "10в" equals "10В".
     */
    override fun compareTo(other: NumberWithLiterals): Int = compareValuesBy(
        this,
        other,
        { it.numericPart },
        { it.literalPart },
    )
}
