package ru.sylarix.express.mvvm.online.db.data.db

/**
 * A search typed over an online database, ready for the DAO queries: [query] is the folded text
 * (see [foldForSearch]); a query made of digits and hex letters only also looks up house numbers
 * ([housePrefix]), and one with more than three hex digits also looks in key codes and dumps
 * ([hexNeedle], the hex digits alone).
 */
data class AddressSearchParams(
    val query: String,
    val searchInHouseNumbers: Boolean,
    val housePrefix: String,
    val searchInDumpCode: Boolean,
    val hexNeedle: String,
) {
    companion object {
        private const val HEX_SYMBOLS = "0123456789ABCDEF"

        fun of(raw: String): AddressSearchParams {
            val query = raw.foldForSearch().trim()
            val symbols = query.filter(Char::isLetterOrDigit)
            val onlyHex = symbols.all { it in HEX_SYMBOLS }
            val hexDigits = query.filter { it in HEX_SYMBOLS }
            return AddressSearchParams(
                query = query,
                searchInHouseNumbers = onlyHex && symbols.any(Char::isDigit),
                housePrefix = query,
                searchInDumpCode = onlyHex && hexDigits.length > 3,
                hexNeedle = hexDigits,
            )
        }
    }
}
