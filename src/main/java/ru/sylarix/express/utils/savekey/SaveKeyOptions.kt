/*
 * Immutable bundle of one key's type and id, its duplicate counts, and online database choices.
 */
package ru.sylarix.express.utils.savekey

data class SaveKeyOptions(
    val typeName: String,
    val keyId: String,
    val localConnected: Boolean,
    val localDuplicates: Int,
    val bookmarkDuplicates: Int,
    val onlineSectionVisible: Boolean,
    val onlineDatabases: List<SaveKeyOnlineDb>,
)
