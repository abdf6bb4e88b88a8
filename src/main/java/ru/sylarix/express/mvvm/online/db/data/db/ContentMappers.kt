package ru.sylarix.express.mvvm.online.db.data.db

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Address
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AddressExport
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Key
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.KeyExport

/**
 * Mapping between the server DTOs and the cache rows. Server ids become serverId (the local id is
 * left for Room to assign), server times become epoch milliseconds in the device zone, and the
 * search columns get the folded copies of the text they search.
 */
fun Address.toEntity(): AddressEntity = AddressEntity(
    serverId = id,
    databaseId = databaseId,
    city = city,
    street = street.orEmpty(),
    house = house,
    body = body,
    porch = porch,
    room = room,
    latitude = latitude,
    longitude = longitude,
    comment = comment,
    postalCode = postalCode,
    hash = hash,
    importedAt = importedAt.toEpochMillis(),
    createdAt = createdAt.toEpochMillis(),
    modifiedAt = modifiedAt.toEpochMillis(),
    revision = revision,
    searchCity = city.foldForSearchOrNull(),
    searchStreet = street.foldForSearchOrNull(),
    searchComment = comment.foldForSearchOrNull(),
)

fun AddressExport.toEntity(): AddressEntity = AddressEntity(
    serverId = id,
    databaseId = databaseId,
    city = city,
    street = street.orEmpty(),
    house = house,
    body = body,
    porch = porch,
    room = room,
    latitude = latitude,
    longitude = longitude,
    comment = comment,
    postalCode = postalCode,
    hash = hash,
    importedAt = importedAt.toEpochMillis(),
    createdAt = createdAt.toEpochMillis(),
    modifiedAt = modifiedAt.toEpochMillis(),
    revision = revision ?: -1L,
    searchCity = city.foldForSearchOrNull(),
    searchStreet = street.foldForSearchOrNull(),
    searchComment = comment.foldForSearchOrNull(),
)

/**
 * [addressLocalId] is kept only for a key without a server address; otherwise
 * [ContentUpserter.upsertKey] resolves it from the address's server id.
 */
fun Key.toEntity(databaseId: Long, addressLocalId: Long? = null): KeyEntity = KeyEntity(
    serverId = id,
    databaseId = databaseId,
    addressLocalId = addressLocalId,
    addressServerId = addressId,
    keyType = keyType,
    code = code,
    dump = dump,
    priority = priority,
    name = name,
    comment = comment,
    hash = hash,
    importedAt = importedAt.toEpochMillis(),
    createdAt = createdAt.toEpochMillis(),
    modifiedAt = modifiedAt.toEpochMillis(),
    revision = revision,
    searchName = name.foldForSearchOrNull(),
    searchComment = comment.foldForSearchOrNull(),
)

fun KeyExport.toEntity(databaseId: Long): KeyEntity = KeyEntity(
    serverId = id,
    databaseId = databaseId,
    addressServerId = addressId,
    keyType = keyType,
    code = code,
    dump = dump,
    priority = priority,
    name = name,
    comment = comment,
    importedAt = importedAt.toEpochMillis(),
    createdAt = createdAt.toEpochMillis(),
    modifiedAt = modifiedAt.toEpochMillis(),
    revision = revision ?: -1L,
    searchName = name.foldForSearchOrNull(),
    searchComment = comment.foldForSearchOrNull(),
)

/** The server DTO of a cached key, with [priority] in place of the stored one. */
fun KeyEntity.toKeyDto(priority: Int = this.priority): Key = Key(
    id = serverId,
    addressId = addressServerId,
    keyType = keyType,
    code = code,
    dump = dump,
    priority = priority,
    name = name,
    comment = comment,
    hash = hash,
    importedAt = importedAt.toLocalDateTime(),
    createdAt = createdAt.toLocalDateTime(),
    modifiedAt = modifiedAt.toLocalDateTime(),
    revision = revision,
)

private fun LocalDateTime?.toEpochMillis(): Long? =
    this?.atZone(ZoneId.systemDefault())?.toInstant()?.toEpochMilli()

private fun Long?.toLocalDateTime(): LocalDateTime? =
    this?.let { Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).toLocalDateTime() }
