/*
 * Holds one serializable key record tied to an address. keyType is the only field a decoder
 * requires. The code and dump fields go through HexBinarySerializer, and the date-time fields
 * through JavaDateTimeSerializer.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.content

import java.time.LocalDateTime
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.serialization.HexBinarySerializer
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaDateTimeSerializer

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class Key(
    val id: Long? = null,
    val addressId: Long? = null,
    val keyType: String,
    @Serializable(with = HexBinarySerializer::class) val code: String? = null,
    @Serializable(with = HexBinarySerializer::class) val dump: String? = null,
    val priority: Int = 0,
    val name: String? = null,
    val comment: String? = null,
    val hash: String? = null,
    @Serializable(with = JavaDateTimeSerializer::class) val importedAt: LocalDateTime? = null,
    // Timestamps are only written when set, regardless of the encoder's default-encoding setting
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    @Serializable(with = JavaDateTimeSerializer::class) val createdAt: LocalDateTime? = null,
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    @Serializable(with = JavaDateTimeSerializer::class) val modifiedAt: LocalDateTime? = null,
    val revision: Long = -1L
) {
}
