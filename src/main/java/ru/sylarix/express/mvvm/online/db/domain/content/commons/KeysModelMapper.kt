package ru.sylarix.express.mvvm.online.db.domain.content.commons

import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvvm.online.db.data.db.KeyEntity
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Key

/** Server address id used when a key is not assigned to an address. */
const val UNASSIGNED_ADDRESS_ID = -1L

/**
 * Mapping between legacy [KeysModel] and the Room entity / server DTO.
 */
internal fun KeyEntity.toKeysModel(): KeysModel = KeysModel().also {
    it.id = serverId
    it.idx = addressServerId
    it.keyType = OnlineKeyTypes.sqlIdFor(keyType)
    it.code = code?.hexToBytesOrNull()
    it.dump = dump?.hexToBytesOrNull()
    it.comment = comment
    it.priority = priority
    it.createdAt = createdAt
    it.modifiedAt = modifiedAt
}

/**
 * Builds the server DTO, with the key type as its server storage name.
 * Returns null if [KeysModel.getKeyType] is unknown.
 */
internal fun KeysModel.toKeyDto(
    id: Long? = null,
    addressServerId: Long? = null,
    priority: Int = this.priority ?: 0,
): Key? {
    // A null key type is looked up as -1; an unknown type gives no DTO.
    val storageName = OnlineKeyTypes.nameFor(this.keyType ?: -1) ?: return null
    val addr = addressServerId ?: UNASSIGNED_ADDRESS_ID
    // Empty arrays are sent as null rather than an empty string.
    val codeHex = code?.takeIf { it.isNotEmpty() }?.toHexUpper()
    val dumpHex = dump?.takeIf { it.isNotEmpty() }?.toHexUpper()
    return Key(
        id = id,
        addressId = addr,
        keyType = storageName,
        code = codeHex,
        dump = dumpHex,
        priority = priority,
        comment = comment,
    )
}

/**
 * Bytes format as two unsigned digits: -1 gives "FF".
 */
private fun ByteArray.toHexUpper(): String =
    joinToString("") { b -> "%02X".format(b) }

/**
 * A blank string gives null. Otherwise each pair is one byte: "0AFF" gives [0x0A, -1]. An odd
 * length leaves a one-digit final byte, and a non-hex character throws NumberFormatException.
 */
private fun String.hexToBytesOrNull(): ByteArray? {
    if (isBlank()) return null
    return chunked(2).map { it.toInt(16).toByte() }.toByteArray()
}
