/*
 * Builds parameterised SQLite queries over the keys table for one address and runs them through
 * KeysMapper extension functions. Every query starts with the Idx = ? condition, and each appended
 * condition pushes its arguments into a list in the same order as its placeholders.
 * findSearchedKeys returns every key of the address and flags those the free-text search matched,
 * while findFilteredKeys returns only the rows that pass the filter. A blank search or an unset
 * filter falls back to the plain address query.
 */
package ru.sylarix.express.ikeysql.external.queries

import net.talsaren.kitty.orm.query.KittySQLiteQuery
import ru.sylarix.express.ikeysql.external.KeysMapper
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.view.model.database.filter.Filter

object SearchKeys {
    /**
     * Each other condition is appended after this prefix with AND, so the address restriction
     * holds in every query built here.
     */
    private const val KEYS_SEARCH_QUERY_START = "SELECT rowid AS rowid, * FROM keys WHERE Idx = ?"
    private const val AND = " AND "
    private const val OR = " OR "
    private const val KEYS_COMMENT_CONDITION = "(Search_comment LIKE ?)"
    private const val KEYS_DUMP_CONDITION = "(hex(Dump) LIKE ?)"
    private const val KEYS_CODE_CONDITION = "(hex(Code) LIKE ?)"
    private const val KEYS_KEY_TYPE_CONDITION = "(KeyType = ?)"
    private const val KEYS_DATE_CONDITION = "(Modified_at BETWEEN ? AND ?)"

    private fun allQuery(addressId: Long) = KittySQLiteQuery(
        "$KEYS_SEARCH_QUERY_START;",
        arrayOf(
            addressId.toString()
        )
    )

    fun KeysMapper.findAllKeys(addressId: Long): List<KeysModel> = findWithRawQuery(
        true,
        allQuery(addressId)
    )

    fun KeysMapper.findSearchedKeys(addressId: Long, searchQuery: String?): List<KeysModel> {
        if (searchQuery.isNullOrBlank()) {
            return findAllKeys(addressId)
        }
        // Two queries run for the same address: the full list keeps every row, and the second only
        // tells which rows matched.
        val allKeys: List<KeysModel> = findAllKeys(addressId)
        val matchingKeys: List<KeysModel> =
            findWithRawQuery(true, searchQuery(addressId, searchQuery))
        return combineResult(allKeys, matchingKeys)
    }

    fun KeysMapper.findFilteredKeys(addressId: Long, f: Filter): List<KeysModel> {
        if (!f.isSet()) {
            return findAllKeys(addressId)
        }
        return findWithRawQuery(true, filterQuery(addressId, f))
    }

    /**
     * Mutates and returns allKeys in its own order, setting search by id; with all ids 1, 2, 3 and
     * matches 2, only id 2 gets search = true.
     */
    private fun combineResult(
        allKeys: List<KeysModel>,
        matchingKeys: List<KeysModel>,
    ): List<KeysModel> {
        val matchingMap = HashMap<Long, KeysModel>()
        for (mk in matchingKeys) {
            matchingMap[mk.id] = mk
        }
        for (ak in allKeys) {
            ak.search = matchingMap[ak.id] != null
        }
        return allKeys
    }

    private fun filterQuery(addressId: Long, f: Filter): KittySQLiteQuery {
        if (!f.isSet()) {
            return allQuery(addressId)
        }
        val args = ArrayList<String>()
        // Первый аргумент - адрес keys.Idx = ?
        args.add(addressId.toString())
        val query = StringBuilder(KEYS_SEARCH_QUERY_START)
        val keyType: Int? = f.keyType
        // A null or negative key type adds no key type restriction.
        if (keyType != null && keyType >= 0) {
            query.append(AND).append(KEYS_KEY_TYPE_CONDITION)
            args.add(keyType.toString())
        }
        // searchIn means 0 = code only, 1 = dump only, 2 = code OR dump, 3 = code AND dump, and
        // any other value is treated as OR. With 2 or 3 and only a dump, the dump alone is
        // searched; otherwise, if a needed hex value is null, no hex condition is added at all.
        if (f.searchIn == 0 && f.hexCode != null) {
            // только код
            query.append(AND).append(KEYS_CODE_CONDITION)
            args.add("%${f.hexCode()}%")
        } else if (f.searchIn == 1 && f.hexDump != null) {
            // только дамп
            query.append(AND).append(KEYS_DUMP_CONDITION)
            args.add("%${f.hexDump()}%")
        } else if (f.hexDump != null && f.hexCode != null) {
            // И в коде И в дамп или ИЛИ одно ИЛИ другое
            val sqlAnd = when (f.searchIn) {
                2 -> OR
                3 -> AND
                else -> OR
            }
            // The outer parentheses keep the OR from escaping the address condition, giving for
            // searchIn 2: Idx = ? AND ((hex(Code) LIKE ?) OR (hex(Dump) LIKE ?)).
            query.append(AND).append("(").append(KEYS_CODE_CONDITION).append(sqlAnd)
                .append(KEYS_DUMP_CONDITION).append(")")
            // The code argument must come before the dump argument to match the placeholder order
            // just built.
            args.add("%${f.hexCode()}%")
            args.add("%${f.hexDump()}%")
        } else if (f.hexDump != null && (f.searchIn == 2 || f.searchIn == 3)) {
            query.append(AND).append(KEYS_DUMP_CONDITION)
            args.add("%${f.hexDump()}%")
        }
        // BETWEEN includes both ends, so keys modified exactly at from or to are kept.
        f.dateRange?.let {
            query.append(AND).append(KEYS_DATE_CONDITION)
            args.add(it.from().toString())
            args.add(it.to().toString())
        }
        query.append(";")
        return KittySQLiteQuery(query.toString(), args.toTypedArray())
    }

    private fun searchQuery(addressId: Long, searchQuery: String?): KittySQLiteQuery {
        if (searchQuery.isNullOrBlank()) {
            return allQuery(addressId)
        }
        val args = ArrayList<String>()
        // With no street name, only the hex detection matters: searchInDumpCode is set when all
        // letters and digits are hex and there are more than three, as with "ab12".
        val param: SearchParam = SearchParam.generateSearchParam(searchQuery, null)
        val query = StringBuilder(KEYS_SEARCH_QUERY_START)
        // Первый аргумент - адрес keys.Idx = ?
        args.add(addressId.toString())
        // строка для поиска по комментарию
        query.append(" AND ").append("(").append(KEYS_COMMENT_CONDITION)
        args.add("%${param.normalizedSearchString}%")
        if (param.searchInDumpCode) {
            // поиск по дамп или коду
            query.append(OR).append(KEYS_CODE_CONDITION)
            // Non-hex characters such as spaces are dropped from the hex string, so "ab 12 cd" is
            // searched as "AB12CD".
            args.add("%${param.searchHexString}%")
            query.append(OR).append(KEYS_DUMP_CONDITION)
            args.add("%${param.searchHexString}%")
        }
        query.append(");")
        return KittySQLiteQuery(query.toString(), args.toTypedArray())
    }
}
