package ru.sylarix.express.mvvm.online.db.domain.content.commons

import android.content.Context

import ru.sylarix.keys.Key

/**
 * Maps online server `keyType` tokens to the local `KeyTypes` SQL_ID and to the domain [Key]
 * resolved from that id. Unknown tokens map to SQL_ID `-1`.
 */
object OnlineKeyTypes {

    /** Server token → KeyTypes SQL_ID. Tokens absent here make [sqlIdFor] return -1. */
    private val sqlIdByName = mapOf(
        "DIGITAL_CODE" to 100,
        "DALLAS" to 0,
        "EM_MARIN" to 1,
        "METAKOM" to 2,
        "CYFRAL" to 3,
        "HID26" to 4,
        "HID34" to 5,
        "HID37" to 6,
        "TEXKOM" to 7,
        "KT01" to 8,
        "INDALA" to 9,
        "FAKTORIAL" to 10,
        "DS1996" to 12,
        "DS1995" to 32,
        "DS1994" to 31,
        "DS1993" to 30,
        "DS1992" to 29,
        "MIFARE_ULTRALIGHT_16" to 13,
        "MIFARE_ULTRALIGHT_20" to 23,
        "MIFARE_ULTRALIGHT_41" to 24,
        "MIFARE_ULTRALIGHT_C_48" to 25,
        "URMET" to 14,
        "MIFARE_CLASSIC_1K_4B" to 15,
        "MIFARE_CLASSIC_1K_7B" to 22,
        "MIFARE_CLASSIC_SECTOR_4B" to 101,
        "MIFARE_CLASSIC_SECTOR_7B" to 21,
        "ICODE_8" to 35,
        "ICODE_28" to 17,
        "ICODE_40" to 36,
        "ICODE_64" to 37,
        "ICODE_79" to 38,
        "TAG_IT_256" to 39,
        "TAG_IT_2048" to 40,
        "ELECTRA" to 18,
        "PAC" to 19,
        "TK17" to 20,
        "TM2004" to 143,
        "MIFARE_PLUS_1K_4B" to 28,
        "MIFARE_PLUS_1K_7B" to 26,
        "I_CLASS_LEGACY" to 33,
        "I_CLASS_ELITE" to 34,
        "UHF" to 44,
    )

    /** Reverse of [sqlIdByName] — local KeyTypes SQL_ID → the wire token the server expects. */
    private val nameBySqlId: Map<Int, String> = sqlIdByName.entries.associate { it.value to it.key }

    /**
     * An unknown or differently cased token resolves through id -1. What `Key.keyForDatabaseId`
     * returns for -1 is decided there, not here.
     */
    fun keyFor(serverType: String): Key = Key.keyForDatabaseId(sqlIdByName[serverType] ?: -1)

    /**
     * Callers must test for -1, not 0, because "DALLAS" maps to 0. Every id in the table is
     * distinct, so `nameFor(sqlIdFor(t))` returns `t` for every known token, e.g. "UHF" → 44 →
     * "UHF".
     */
    fun sqlIdFor(serverType: String): Int = sqlIdByName[serverType] ?: -1

    /** Wire token for a local KeyTypes SQL_ID (null for unknown ids). */
    fun nameFor(sqlId: Int): String? = nameBySqlId[sqlId]

    /**
     * The label goes through [keyFor], so an unknown token is labelled with the name of the key
     * for id -1.
     */
    fun label(context: Context, serverType: String): String = keyFor(serverType).localizedName(context)
}
