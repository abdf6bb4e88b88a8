package ru.sylarix.express.mvvm.online.db.domain.content.database

import kotlin.text.CharCategory
import kotlin.text.dropLast
import kotlin.text.take

/** Ограничение длины и нормализация поля населённого пункта. */
object ImportCity {
    const val MAX_LENGTH = 128

    fun limitInput(value: String): String {
        val cut = value.take(MAX_LENGTH)
        if (cut.isEmpty()) return cut
        val last = cut.last()
        // take counts UTF-16 chars and can split a surrogate pair; a trailing high surrogate is
        // dropped, leaving 127 chars.
        return if (Character.isHighSurrogate(last)) cut.dropLast(1) else cut
    }

    /**
     * Нормализация перед запросом. Пробелы внутри названия не трогаем.
     * Выкидываем только по краям: пробельные, ISO-control и символы [CharCategory.FORMAT] (напр. U+200E/U+200F);
     * после ограничения длины края чистятся ещё раз. Пустой результат даёт null.
     */
    fun forRequest(value: String?): String? {
        if (value == null) return null
        val trimmed = value.trim { ch -> isEdgePadding(ch) }
        val cut = limitInput(trimmed)
        // Cutting can expose padding at the new end: 127 letters, a space, then more letters cut
        // to 128 chars ending in the space, trimmed here to 127.
        val twice = cut.trim { ch -> isEdgePadding(ch) }
        return twice.takeIf { it.isNotEmpty() }
    }

    private fun isEdgePadding(ch: Char): Boolean =
        ch.isWhitespace() ||
            Character.isISOControl(ch) ||
            ch.category == CharCategory.FORMAT
}
