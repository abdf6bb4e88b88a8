/*
 * Serializable record of a key linked to an address by addressId; code and dump are handled by
 * HexBinarySerializer and the timestamps by JavaDateTimeSerializer.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.content

import java.time.LocalDateTime
import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.serialization.HexBinarySerializer
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaDateTimeSerializer

/**
 * The generated serializer treats id, addressId, keyType, createdAt and modifiedAt as required.
 * Other fields may be missing from input and then take their defaults: null, or 0 for priority.
 */
@Serializable
data class KeyExport(
    val id: Long,
    val addressId: Long,
    val keyType: String,

    // исходный ключ в виде цифр в шестнадцатеричной системе
    @Serializable(with = HexBinarySerializer::class)
    val code: String? = null,

    @Serializable(with = HexBinarySerializer::class)
    val dump: String? = null,

    val priority: Int = 0,

    val name: String? = null,

    val comment: String? = null,

    @Serializable(with = JavaDateTimeSerializer::class)
    val importedAt: LocalDateTime? = null,

    @Serializable(with = JavaDateTimeSerializer::class)
    val createdAt: LocalDateTime,

    @Serializable(with = JavaDateTimeSerializer::class)
    val modifiedAt: LocalDateTime,

    val revision: Long? = null

)
