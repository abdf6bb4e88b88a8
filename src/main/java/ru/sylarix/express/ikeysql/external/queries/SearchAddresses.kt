/*
 * Builds raw SQLite search queries over the addresses table joined to keys on addresses.ID =
 * keys.Idx, runs them through the mappers' findWithRawQuery, and shapes the rows for callers. Each
 * query is glued from fixed fragments according to a SearchParam: an optional exact street match,
 * an optional house-number prefix match, three LIKE matches on search columns and, optionally, two
 * hex matches on key code and dump. The argument arrays are written to follow the placeholder
 * order of the SQL text, so the two must always change together. searchHouses chains three queries
 * (matching addresses, matching keys, all keys of matching addresses) and merges them into
 * address-with-keys models.
 */
package ru.sylarix.express.ikeysql.external.queries

import net.talsaren.kitty.orm.query.KittySQLiteQuery
import ru.sylarix.express.ikeysql.external.AddressKeysModel
import ru.sylarix.express.ikeysql.external.AddressesMapper
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.ikeysql.external.KeysMapper
import ru.sylarix.express.ikeysql.external.KeysModel

object SearchAddresses {
    /**
     * Both address query starts end with WHERE, so searchAddressesQuery appends conditions
     * straight after them; this inner-join variant drops addresses that have no key rows.
     */
    private const val ADDRESSES_SEARCH_QUERY_START = "SELECT addresses.rowid as rowid, addresses.ID as ID, addresses.Street as Street, addresses.House as House, addresses.Body as Body, addresses.Porch as Porch, addresses.Room as Room, addresses.Latitude as Latitude, addresses.Longitude as Longitude, addresses.Comment as Comment, addresses.Search_street as Search_street, addresses.Search_comment as Search_comment, addresses.Created_at as Created_at, addresses.Modified_at as Modified_at FROM addresses INNER JOIN keys ON addresses.ID = keys.Idx WHERE"
    /**
     * With LEFT JOIN an address without keys still appears: its keys columns are NULL, so the keys
     * LIKE tests fail but the address-side tests can still make the WHERE true.
     */
    private const val ADDRESSES_SEARCH_LEFT_JOIN_QUERY_START = "SELECT addresses.rowid as rowid, addresses.ID as ID, addresses.Street as Street, addresses.House as House, addresses.Body as Body, addresses.Porch as Porch, addresses.Room as Room, addresses.Latitude as Latitude, addresses.Longitude as Longitude, addresses.Comment as Comment, addresses.Search_street as Search_street, addresses.Search_comment as Search_comment, addresses.Created_at as Created_at, addresses.Modified_at as Modified_at FROM addresses LEFT JOIN keys ON addresses.ID = keys.Idx WHERE"
    private const val ADDRESSES_STREET_EXACT_CONDITION = " (addresses.Street = ?)"
    /**
     * Takes exactly three arguments, each bound to "%normalizedSearchString%" in this order; the
     * leading and trailing % make it a substring match.
     */
    private const val ADDRESSES_META_CONDITION = "(addresses.Search_street LIKE ?) OR (addresses.Search_comment LIKE ?) OR (keys.Search_comment LIKE ?)"
    /**
     * hex() turns the stored Code and Dump into hexadecimal text, so they are matched against
     * searchHexString rather than the plain search text; adds two placeholders.
     */
    private const val ADDRESSES_CODE_DUMP_CONDITION = " (hex(keys.Code) LIKE ?) OR (hex(keys.Dump) LIKE ?)"
    /**
     * The join yields one row per key, so grouping collapses them back to one row per address when
     * a street is chosen.
     */
    private const val ADDRESSES_GROUP_BY_KEY_IDX = " GROUP BY addresses.ID"
    /**
     * Without a street, rows are collapsed to one per distinct Search_street, which is what a
     * street list needs.
     */
    private const val ADDRESSES_GROUP_BY_STREET = " GROUP BY addresses.Search_street"

    /**
     * Has no WHERE of its own; searchKeysQuery appends it.
     */
    private const val KEYS_SEARCH_QUERY_START = "SELECT keys.rowid as rowid, keys.ID as ID, keys.Idx as Idx, keys.Checked as Checked, keys.Code as Code, keys.KeyType as KeyType, keys.Comment as Comment, keys.Dump as Dump, keys.Priority as Priority, keys.Search_comment as Search_comment, keys.Created_at as Created_at, keys.Modified_at as Modified_at FROM addresses INNER JOIN keys ON addresses.ID = keys.Idx"
    private const val KEYS_STREET_EXACT_CONDITION = " (addresses.Street = ?)"
    private const val KEYS_META_CONDITION = "(addresses.Search_street LIKE ?) OR (addresses.Search_comment LIKE ?) OR (keys.Search_comment LIKE ?)"
    private const val KEYS_CODE_DUMP_CONDITION = " (hex(keys.Code) LIKE ?) OR (hex(keys.Dump) LIKE ?)"

    /**
     * Selects only IDs so the built query can be embedded as the subquery of KEYS_SEARCH_ANY_IN;
     * the inner join means addresses without keys never appear here.
     */
    private const val ADDRESSES_SEARCH_IDS_QUERY_START = "SELECT addresses.ID as ID FROM addresses INNER JOIN keys ON addresses.ID = keys.Idx WHERE"
    /**
     * Used with "searchNumericString%", a prefix match: for "12" it accepts houses "12", "12A" and
     * "120", but not "112".
     */
    private const val KEYS_HOUSE_NUMBER_LIKE_CONDITION = " (addresses.House LIKE ?)"

    /**
     * Leaves the IN list open; the caller must append the subquery and a closing ")".
     */
    private const val KEYS_SEARCH_ANY_IN = "SELECT keys.rowid as rowid, * FROM keys WHERE Idx IN ("

    /**
     * - вот если я найду
     * с улице выбранной любые адреса,
     * то я хочу искать дом в их ключах
     * и в комментах к адресу домов
     *
     * то есть я хочу получить дома из
     * выбранной улицы, у которых совпадает ключ и дом.
     * То есть в рамках выбранной улицы происходит searchAddresses,
     * теперь, по всем этим хаусам возвращаем все ключи
     */
    fun AddressesMapper.searchHouses(
        searchString: String,
        streetName: String,
        addressesComparator: Comparator<AddressesModel>? = null,
        keysComparator: Comparator<KeysModel>? = null,
        keysMapper: KeysMapper
    ): List<AddressKeysModel> {

        // One SearchParam drives all three queries below, so they share the same filters and
        // argument values.
        val sParam = SearchParam.generateSearchParam(
            searchString, streetName
        )

        // Left join here, so matching addresses with no keys are still returned and end up with an
        // empty key list.
        val addresses = searchStreets(
            sParam,
            addressesComparator,
            ADDRESSES_SEARCH_LEFT_JOIN_QUERY_START
        )
        // Without matching addresses there is nothing to attach keys to, so the key queries are
        // skipped.
        if (addresses.isEmpty()) return arrayListOf()

        // Keyed by address id, the same value keys carry in Idx, so keys can be attached by lookup
        // at the end.
        val addressIdModels = hashMapOf<Long?, AddressKeysModel>()
        addresses.forEach { model ->
            addressIdModels[model.id] = AddressKeysModel(model, arrayListOf())
        }

        // Keys that themselves match the search; used below only to set the search flag on keys.
        val streetKeysMatchingKeyDump =
            keysMapper.searchKeys(
                sParam,
                keysComparator
            )

        // A map by key id turns the per-key match check into a lookup.
        val streetKeysMap = hashMapOf<Long?, KeysModel>()
        streetKeysMatchingKeyDump.forEach { streetMatchingKey ->
            streetKeysMap[streetMatchingKey.id] = streetMatchingKey
        }

        // Reuses the same conditions but selects only address IDs, giving every address that
        // matches and has at least one key.
        val addressesQuery = searchAddressesQuery(
            sParam,
            ADDRESSES_SEARCH_IDS_QUERY_START
        )

        // Returns every key of those addresses, not only the matching ones, so a matched house
        // shows all its keys.
        val allStreetKeys = keysMapper.findWithRawQuery(
            true,
            KittySQLiteQuery(
                KEYS_SEARCH_ANY_IN + addressesQuery.sql + ")",
                addressesQuery.conditionValues
            )
        )

        allStreetKeys.forEach { key ->
            key.search = streetKeysMap[key.id] != null
            // Keys whose Idx has no entry in addressIdModels (for example, a street row dropped
            // for an empty street) are skipped.
            addressIdModels[key.idx]?.relatedKeys?.add(key)
        }

        // HashMap iteration order is not defined, so without a comparator the result order is
        // arbitrary.
        val models = addressIdModels.values.toMutableList()

        return when(addressesComparator) {
            null -> models
            else -> models.apply {
                // Sorts the merged models by their address only; keys inside each model keep the
                // order the raw query returned.
                sortWith(Comparator { o1, o2 -> addressesComparator.compare(o1.address, o2.address) })
            }
        }
    }

    /**
     * Ищет улицы по адресам
     */
    fun AddressesMapper.searchStreets(
        searchString: String,
        streetName: String? = null,
        comparator: Comparator<AddressesModel>? = null,
    ): List<AddressesModel> = searchStreets(
        SearchParam.generateSearchParam(
            searchString,
            streetName
        ), comparator,
        ADDRESSES_SEARCH_LEFT_JOIN_QUERY_START
    )

    /**
     * Defaults to the inner-join start; the public overload and searchHouses pass the left-join
     * start instead.
     */
    private fun AddressesMapper.searchStreets(
        sParam: SearchParam,
        comparator: Comparator<AddressesModel>? = null,
        queryStart: String = ADDRESSES_SEARCH_QUERY_START
    ): List<AddressesModel> {
        val models = this.findWithRawQuery(
            true,
            searchAddressesQuery(sParam, queryStart)
        )
        // Rows whose street is null or empty are dropped; toMutableList gives a list that can be
        // sorted in place.
        val filtered = models.filter { entry ->
            entry.street != null && entry.street.isNotEmpty()
        }.toMutableList()
        if (comparator != null) filtered.sortWith(comparator)
        return filtered
    }

    private fun KeysMapper.searchKeys(
        sParam: SearchParam,
        comparator: Comparator<KeysModel>?,
    ): List<KeysModel> {
        val models = this.findWithRawQuery(
            true, searchKeysQuery(sParam)
        )
        // Sorts the list returned by findWithRawQuery in place before returning it.
        if (comparator != null) models.sortWith(comparator)
        return models
    }

    private fun searchKeysQuery(
        sParam: SearchParam,
    ): KittySQLiteQuery {
        // Example with a street, house search and dump search on: the result is "... WHERE
        // (addresses.Street = ?) AND ( (addresses.House LIKE ?) OR meta OR hex)", seven
        // placeholders in total.
        val builder = StringBuilder("$KEYS_SEARCH_QUERY_START WHERE ")

        // A street turns the search into "exact street AND (any of the other matches)"; without
        // one, only the OR group remains.
        if (sParam.streetName != null) {
            builder.append(KEYS_STREET_EXACT_CONDITION)
            if (sParam.searchInHouseNumbers) {
                builder.append(" AND ($KEYS_HOUSE_NUMBER_LIKE_CONDITION OR ")
            } else {
                builder.append(" AND (")
            }
        } else {
            builder.append(" (")
        }

        builder.append(KEYS_META_CONDITION)

        if (sParam.searchInDumpCode) {
            builder.append(" OR$KEYS_CODE_DUMP_CONDITION")
        }

        // Closes the parenthesis opened at 154, 156 or 159, keeping the ORs inside the street AND.
        builder.append(")")

        // Six argument shapes follow from three switches: street adds one value first, house
        // search adds "numeric%" second, dump search adds two hex values last, giving 3, 4, 5, 5,
        // 6 or 7 values.
        return if (sParam.searchInDumpCode) {
            KittySQLiteQuery(
                builder.toString(),
                if (sParam.streetName != null) {
                    if (sParam.searchInHouseNumbers) {
                        // Order matches the SQL: street, house prefix, three meta values, two hex
                        // values.
                        arrayOf(
                            sParam.streetName,
                            "${sParam.searchNumericString}%",
                            "%${sParam.normalizedSearchString}%",
                            "%${sParam.normalizedSearchString}%",
                            "%${sParam.normalizedSearchString}%",
                            "%${sParam.searchHexString}%",
                            "%${sParam.searchHexString}%"
                        )
                    } else {
                        arrayOf(
                            sParam.streetName,
                            "%${sParam.normalizedSearchString}%",
                            "%${sParam.normalizedSearchString}%",
                            "%${sParam.normalizedSearchString}%",
                            "%${sParam.searchHexString}%",
                            "%${sParam.searchHexString}%"
                        )
                    }
                } else {
                    arrayOf(
                        "%${sParam.normalizedSearchString}%",
                        "%${sParam.normalizedSearchString}%",
                        "%${sParam.normalizedSearchString}%",
                        "%${sParam.searchHexString}%",
                        "%${sParam.searchHexString}%",
                    )
                }
            )
        } else {
            KittySQLiteQuery(
                builder.toString(),
                if (sParam.streetName != null) {
                    if (sParam.searchInHouseNumbers) {
                        arrayOf(
                            sParam.streetName,
                            "${sParam.searchNumericString}%",
                            "%${sParam.normalizedSearchString}%",
                            "%${sParam.normalizedSearchString}%",
                            "%${sParam.normalizedSearchString}%"
                        )
                    } else {
                        arrayOf(
                            sParam.streetName,
                            "%${sParam.normalizedSearchString}%",
                            "%${sParam.normalizedSearchString}%",
                            "%${sParam.normalizedSearchString}%",
                        )
                    }
                } else {
                    arrayOf(
                        "%${sParam.normalizedSearchString}%",
                        "%${sParam.normalizedSearchString}%",
                        "%${sParam.normalizedSearchString}%",
                    )
                }
            )
        }
    }

    /**
     * queryStart must end with WHERE, since conditions are appended right after it; the IDs start
     * passed from searchHouses meets this.
     */
    fun searchAddressesQuery(
        sParam: SearchParam,
        queryStart: String = ADDRESSES_SEARCH_QUERY_START
    ): KittySQLiteQuery {
        val builder = StringBuilder(queryStart)

        if (sParam.streetName != null) {
            builder.append(ADDRESSES_STREET_EXACT_CONDITION)
            if (sParam.searchInHouseNumbers) {
                // Reuses the keys house fragment; the text is the same condition on
                // addresses.House.
                builder.append(" AND ($KEYS_HOUSE_NUMBER_LIKE_CONDITION OR ")
            } else {
                builder.append(" AND (")
            }
        } else {
            builder.append(" (")
        }

        builder.append(ADDRESSES_META_CONDITION)

        if (sParam.searchInDumpCode) {
            builder.append(" OR$ADDRESSES_CODE_DUMP_CONDITION")
        }

        builder.append(")")

        // GROUP BY comes after the closed WHERE group, so it applies to the whole filter.
        if (sParam.streetName != null) builder.append(ADDRESSES_GROUP_BY_KEY_IDX)
        else builder.append(ADDRESSES_GROUP_BY_STREET)

        // Argument arrays mirror searchKeysQuery exactly, because the WHERE text is built the same
        // way; GROUP BY adds no placeholders.
        return if (sParam.searchInDumpCode) {
            KittySQLiteQuery(
                builder.toString(),
                if (sParam.streetName != null) {
                    if (sParam.searchInHouseNumbers) {
                        // For street "Main", numeric "12" and normalized "oak": "Main", "12%",
                        // then "%oak%" three times and the two hex values.
                        arrayOf(
                            sParam.streetName,
                            "${sParam.searchNumericString}%",
                            "%${sParam.normalizedSearchString}%",
                            "%${sParam.normalizedSearchString}%",
                            "%${sParam.normalizedSearchString}%",
                            "%${sParam.searchHexString}%",
                            "%${sParam.searchHexString}%"
                        )
                    } else {
                        arrayOf(
                            sParam.streetName,
                            "%${sParam.normalizedSearchString}%",
                            "%${sParam.normalizedSearchString}%",
                            "%${sParam.normalizedSearchString}%",
                            "%${sParam.searchHexString}%",
                            "%${sParam.searchHexString}%"
                        )
                    }
                } else {
                    arrayOf(
                        "%${sParam.normalizedSearchString}%",
                        "%${sParam.normalizedSearchString}%",
                        "%${sParam.normalizedSearchString}%",
                        "%${sParam.searchHexString}%",
                        "%${sParam.searchHexString}%",
                    )
                }
            )
        } else {
            KittySQLiteQuery(
                builder.toString(),
                if (sParam.streetName != null) {
                    if (sParam.searchInHouseNumbers) {
                        arrayOf(
                            sParam.streetName,
                            "${sParam.searchNumericString}%",
                            "%${sParam.normalizedSearchString}%",
                            "%${sParam.normalizedSearchString}%",
                            "%${sParam.normalizedSearchString}%"
                        )
                    } else {
                        arrayOf(
                            sParam.streetName,
                            "%${sParam.normalizedSearchString}%",
                            "%${sParam.normalizedSearchString}%",
                            "%${sParam.normalizedSearchString}%",
                        )
                    }
                } else {
                    arrayOf(
                        "%${sParam.normalizedSearchString}%",
                        "%${sParam.normalizedSearchString}%",
                        "%${sParam.normalizedSearchString}%",
                    )
                }
            )
        }
    }
}
