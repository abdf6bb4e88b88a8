package ru.sylarix.express.mvvm.online.db.data.remote.dto.content

import java.time.LocalDateTime
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaDateTimeSerializer

/**
 * An address of an online database with the keys the server returns inline. id is null until the
 * server has created the address; revision -1 marks one that has none yet.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class Address(
    val id: Long? = null,
    val databaseId: Long,
    val city: String? = null,
    val street: String? = null,
    val house: String? = null,
    val body: String? = null,
    val porch: Int? = null,
    val room: Int? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val comment: String? = null,
    val postalCode: String? = null,
    val hash: String? = null,
    @Serializable(with = JavaDateTimeSerializer::class) val importedAt: LocalDateTime? = null,
    // Timestamps are only written when set, like those of Key.
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    @Serializable(with = JavaDateTimeSerializer::class) val createdAt: LocalDateTime? = null,
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    @Serializable(with = JavaDateTimeSerializer::class) val modifiedAt: LocalDateTime? = null,
    val revision: Long = -1L,
    val keys: List<Key> = emptyList(),
)
