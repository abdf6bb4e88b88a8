package ru.sylarix.express.ikeysql.external.queries

import java.util.Locale

/**
 * Параметры для поиска
 */
data class SearchParam(
    val normalizedSearchString: String,
    val streetName: String?,
    val searchInDumpCode: Boolean,
    val searchHexString: String,
    val searchInHouseNumbers: Boolean,
    val searchNumericString: String,
) {
    companion object {
        private val hexSymbols = "1234567890ABCDEF".toCharArray()
        fun generateSearchParam(searchString: String, streetName: String?): SearchParam {
            // Locale.ROOT keeps the upper-casing independent of the device locale.
            val normalizedString = searchString.uppercase(Locale.ROOT).trim()
            var zeroSymbols = 0
            var numbersCount = 0
            var hexSymbolsCount = 0
            // Only letters and digits are counted, so spaces and punctuation are ignored. Any
            // letter or digit outside 0-9/A-F is counted in zeroSymbols.
            normalizedString.toCharArray().filter(Char::isLetterOrDigit).forEach {
                if (hexSymbols.contains(it)) {
                    hexSymbolsCount++
                    if (it.isDigit()) {
                        numbersCount++
                    }
                } else {
                    zeroSymbols++
                }
            }
            var searchInHouse = false
            var searchInDumpCode = false
            // By default the hex string is the whole normalized input, including spaces.
            var searchHex = normalizedString
            // menu [1...0-9][...][streetName] -> Это номер дома и строка может содержать название улицы! первый блок. часть 1
            if (streetName != null) {
                // нет букв. Все буквы — часть hex. количество цифр больше 0
                if (zeroSymbols == 0 && numbersCount > 0) {
                    searchInHouse = true
                    val sb = StringBuilder()
                    normalizedString.toCharArray().forEach {
                        if (hexSymbols.contains(it)) {
                            sb.append(it)
                        }
                    }
                    searchHex = sb.toString()
                }
            }
            // поиск в коде или дампе
            // нет не-hex букв и цифр, hex-символов больше 3
            // menu [это [hex string] гекс]
            if (zeroSymbols == 0 && hexSymbolsCount > 3) {
                searchInDumpCode = true
                val sb = StringBuilder()
                normalizedString.toCharArray().forEach {
                    if (hexSymbols.contains(it)) {
                        sb.append(it)
                    }
                }
                // This overrides the house branch's value with the same hex-only string.
                searchHex = sb.toString()
            }
            // меню [число][...][буквы с местом] -> Это номер дома и строка может содержать название улицы!! первый блок. часть 2
            val sb = StringBuilder()
            val searchNumericString =
                if (searchInHouse) {
                    // Example: "12/3" gives "123".
                    normalizedString.toCharArray().filter(Char::isDigit).forEach { sb.append(it) }
                        .let { sb.toString() }
                } else {
                    normalizedString
                }
            return SearchParam(
                normalizedSearchString = normalizedString,
                streetName = streetName,
                searchInDumpCode = searchInDumpCode,
                searchInHouseNumbers = searchInHouse,
                searchHexString = searchHex,
                searchNumericString = searchNumericString,
            )
        }
    }
}
