package ru.sylarix.express.standin.onlinedb

import java.time.LocalDateTime
import kotlinx.serialization.builtins.ListSerializer
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Address
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AddressExport
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.CredentialType
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.DataHistory
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Database
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.DatabaseParams
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.DatabaseState
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Export
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Key
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.KeyExport
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.RevisionCount
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.ShareDatabaseRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.SimplifiedUser
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.SimplifiedUserDatabase
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserDatabase
import ru.sylarix.express.mvvm.online.db.data.remote.dto.rest.RestItem
import ru.sylarix.express.mvvm.online.db.data.remote.dto.rest.RestList
import ru.sylarix.express.mvvm.online.db.data.remote.dto.rest.RestListMeta
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncObjectOperation.CREATE
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncObjectOperation.DELETE
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncObjectOperation.UPDATE
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncObjectType.ADDRESS
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncObjectType.KEY

/**
 * Test stand-in of the online database server (not the app's code): databases, their sharing,
 * addresses and keys (CBOR), revisions, the export the sync pulls, and ib2 import and export.
 * Every change of an address or key takes the database's next revision ([OnlineDbStandIn.change]).
 */
internal fun OnlineDbStandIn.contentRoutes(): List<Route> = listOf(
    Route("GET", "$DATABASES/accesses") { call, _ ->
        val account = contentUser(call)
        val visible = relations.filter { relation ->
            relation.userId == account.id || databases[relation.databaseId]?.ownerId == account.id
        }
        call.answer(ListSerializer(SimplifiedUserDatabase.serializer()), visible.mapNotNull { relation ->
            val database = databases[relation.databaseId] ?: return@mapNotNull null
            val user = accounts.first { it.id == relation.userId }
            SimplifiedUserDatabase(
                relation.id, SimplifiedUser(user.id, user.nickname, user.email, user.phone, user.userpic, "ACTIVE"),
                database.dto(), relation.level, relation.until, false,
            )
        })
    },
    Route("POST", "$DATABASES/accesses") { call, _ ->
        val account = contentUser(call)
        val request = call.read(ShareDatabaseRequest.serializer())
        val database = database(account, request.databaseId, AccessLevel.OWNER)
        if (request.accessLevel == AccessLevel.OWNER) throw ApiError(400, 2410, "Владелец у базы один")
        val user = when (request.credential.credentialType) {
            CredentialType.UUID -> accounts.firstOrNull { it.id.toString() == request.credential.credential && !it.deleted }
            else -> accountByCredential(request.credential.credential)
        } ?: throw ApiError(404, 2411, "Пользователь ${request.credential.credential} не найден")
        if (user.id == account.id) throw ApiError(400, 2412, "Это ваша база")
        val external = relations.filter { relation -> databases[relation.databaseId]?.ownerId == account.id }.map { it.userId }.toSet()
        if (user.id !in external && external.size >= (account.sub.maxExternalUsers ?: 0)) {
            throw ApiError(402, 2413, "Тариф «${account.sub.subName}» не позволяет дать доступ ещё одному пользователю")
        }
        val existing = relations.firstOrNull { it.userId == user.id && it.databaseId == database.id }
        if (existing != null) { existing.level = request.accessLevel; existing.until = request.accessUntil }
        else relations += Relation(nextId(), user.id, database.id, request.accessLevel, request.accessUntil)
        sync.reloadUser(user.id)
        call.send(204, ByteArray(0), "application/cbor")
    },
    Route("DELETE", "$DATABASES/accesses/(\\d+)") { call, (id) ->
        val account = contentUser(call)
        val relation = relations.firstOrNull { it.id == id.toLong() } ?: throw ApiError(404, 2414, "Доступ не найден")
        if (relation.userId != account.id && databases[relation.databaseId]?.ownerId != account.id) {
            throw ApiError(403, 2403, "Это не ваш доступ")
        }
        relations.remove(relation)
        sync.revoke(relation.userId, relation.databaseId)
        call.send(204, ByteArray(0), "application/cbor")
    },
    Route("GET", DATABASES) { call, _ ->
        val account = contentUser(call)
        val all = userOf(account).databases
        val page = call.query["x.page"]?.toIntOrNull() ?: 0
        val items = all.drop(page * PAGE).take(PAGE)
        call.answer(
            RestList.serializer(UserDatabase.serializer()),
            RestList(RestListMeta(total = all.size.toLong(), page = page, perPage = PAGE), items.map { RestItem(it) }),
        )
    },
    Route("POST", DATABASES) { call, _ ->
        val account = contentUser(call)
        val params = call.read(DatabaseParams.serializer())
        val owned = databases.values.count { it.ownerId == account.id }
        if (owned >= (account.sub.maxDatabases ?: Long.MAX_VALUE)) {
            throw ApiError(402, 2401, "Тариф «${account.sub.subName}» позволяет баз: ${account.sub.maxDatabases}")
        }
        val name = params.name?.trim()?.takeIf { it.isNotEmpty() } ?: throw ApiError(400, 2402, "Укажите название базы")
        val database = OnlineDatabase(nextId(), name, params.description?.trim()?.ifEmpty { null }, account.id)
        databases[database.id] = database
        sync.reloadUser(account.id)
        call.answer(Database.serializer(), database.dto())
    },
    Route("POST", "$DATABASES/(\\d+)") { call, (id) ->
        val database = database(contentUser(call), id.toLong(), AccessLevel.OWNER)
        val params = call.read(DatabaseParams.serializer())
        database.name = params.name?.trim()?.takeIf { it.isNotEmpty() } ?: throw ApiError(400, 2402, "Укажите название базы")
        database.description = params.description?.trim()?.ifEmpty { null }
        relations.filter { it.databaseId == database.id }.forEach { sync.reloadUser(it.userId) }
        sync.reloadUser(database.ownerId)
        call.answer(Database.serializer(), database.dto())
    },
    Route("DELETE", "$DATABASES/(\\d+)") { call, (id) ->
        val account = contentUser(call)
        database(account, id.toLong(), AccessLevel.OWNER)
        dropDatabase(id.toLong())
        call.send(204, ByteArray(0), "application/cbor")
    },
    Route("GET", "$DATABASES/(\\d+)/addresses/(\\d+)") { call, (db, id) ->
        val database = database(contentUser(call), db.toLong(), AccessLevel.READ_ONLY)
        call.answer(Address.serializer(), database.full(id.toLong()))
    },
    Route("POST", "$DATABASES/(\\d+)/addresses") { call, (db) ->
        val database = database(contentUser(call), db.toLong(), AccessLevel.READ_CREATE)
        val sent = call.read(Address.serializer())
        checkKeyRoom(database, sent.keys.size)
        val now = now()
        val address = sent.copy(id = nextId(), databaseId = database.id, createdAt = now, modifiedAt = now, keys = emptyList(), hash = null)
        database.addresses[address.id!!] = address.copy(revision = database.change(ADDRESS, address.id!!, CREATE))
        sent.keys.forEach { addKey(database, address.id!!, it) }
        call.answer(Address.serializer(), database.full(address.id!!))
    },
    Route("POST", "$DATABASES/(\\d+)/addresses/(\\d+)") { call, (db, id) ->
        val database = database(contentUser(call), db.toLong(), AccessLevel.READ_WRITE)
        val old = database.addresses[id.toLong()] ?: throw ApiError(404, 2504, "Адрес не найден")
        val sent = call.read(Address.serializer())
        val updated = old.copy(
            city = sent.city, street = sent.street, house = sent.house, body = sent.body, porch = sent.porch, room = sent.room,
            latitude = sent.latitude, longitude = sent.longitude, comment = sent.comment, postalCode = sent.postalCode,
            modifiedAt = now(),
        )
        val twin = database.addresses.values.firstOrNull { it.id != old.id && it.place() == updated.place() }
        if (twin == null) {
            database.addresses[old.id!!] = updated.copy(revision = database.change(ADDRESS, old.id!!, UPDATE))
            call.answer(Address.serializer(), database.full(old.id!!))
        } else {
            if (call.query["merge_on_conflict"] != "true") throw ApiError(409, 2509, "Такой адрес уже есть в базе")
            // The edited address goes into its twin: its keys move there, then it is deleted.
            database.keys.values.filter { it.addressId == old.id }.forEach { key ->
                database.keys[key.id!!] = key.copy(addressId = twin.id, modifiedAt = now(), revision = database.change(KEY, key.id!!, UPDATE))
            }
            database.addresses.remove(old.id)
            database.change(ADDRESS, old.id!!, DELETE)
            call.answer(Address.serializer(), database.full(twin.id!!))
        }
    },
    Route("DELETE", "$DATABASES/(\\d+)/addresses/(\\d+)") { call, (db, id) ->
        val database = database(contentUser(call), db.toLong(), AccessLevel.READ_WRITE)
        database.addresses.remove(id.toLong()) ?: throw ApiError(404, 2504, "Адрес не найден")
        database.keys.values.filter { it.addressId == id.toLong() }.forEach { key ->
            database.keys.remove(key.id)
            database.change(KEY, key.id!!, DELETE)
        }
        database.change(ADDRESS, id.toLong(), DELETE)
        call.send(204, ByteArray(0), "application/cbor")
    },
    Route("POST", "$DATABASES/(\\d+)/addresses/(\\d+)/keys") { call, (db, address) ->
        val database = database(contentUser(call), db.toLong(), AccessLevel.READ_CREATE)
        if (address.toLong() !in database.addresses) throw ApiError(404, 2504, "Адрес не найден")
        checkKeyRoom(database, 1)
        call.answer(Key.serializer(), addKey(database, address.toLong(), call.read(Key.serializer())))
    },
    Route("GET", "$DATABASES/(\\d+)/keys/(\\d+)") { call, (db, id) ->
        val database = database(contentUser(call), db.toLong(), AccessLevel.READ_ONLY)
        call.answer(Key.serializer(), database.keys[id.toLong()] ?: throw ApiError(404, 2604, "Ключ не найден"))
    },
    Route("POST", "$DATABASES/(\\d+)/keys/(\\d+)") { call, (db, id) ->
        val database = database(contentUser(call), db.toLong(), AccessLevel.READ_WRITE)
        val old = database.keys[id.toLong()] ?: throw ApiError(404, 2604, "Ключ не найден")
        val sent = call.read(Key.serializer())
        val address = sent.addressId?.takeIf { it in database.addresses } ?: old.addressId
        val updated = old.copy(
            addressId = address, keyType = sent.keyType, code = sent.code, dump = sent.dump, priority = sent.priority,
            name = sent.name, comment = sent.comment, modifiedAt = now(),
        )
        database.keys[old.id!!] = updated.copy(revision = database.change(KEY, old.id!!, UPDATE))
        call.answer(Key.serializer(), database.keys.getValue(old.id!!))
    },
    Route("DELETE", "$DATABASES/(\\d+)/keys/(\\d+)") { call, (db, id) ->
        val database = database(contentUser(call), db.toLong(), AccessLevel.READ_WRITE)
        database.keys.remove(id.toLong()) ?: throw ApiError(404, 2604, "Ключ не найден")
        database.change(KEY, id.toLong(), DELETE)
        call.send(204, ByteArray(0), "application/cbor")
    },
    Route("GET", "api/v1/content/databases/(\\d+)/revisions(/count)?") { call, (db, count) ->
        val database = database(contentUser(call), db.toLong(), AccessLevel.READ_ONLY)
        val from = call.query["from"]?.toLongOrNull() ?: 0L
        val to = call.query["to"]?.toLongOrNull() ?: database.revision
        val entries = database.history.filter { it.id!! in (from + 1)..to }
        if (count.isEmpty()) call.answer(ListSerializer(DataHistory.serializer()), entries)
        else call.answer(RevisionCount.serializer(), RevisionCount(entries.size.toLong(), from, to))
    },
    Route("GET", "api/v1/user/content/sync/synchronous/databases/(\\d+)") { call, (db) ->
        val database = database(contentUser(call), db.toLong(), AccessLevel.READ_ONLY)
        call.answer(Export.serializer(), export(database, call.query["from"]?.toLongOrNull()))
    },
    Route("GET", "api/v1/user/content/backup/synchronous/databases/(\\d+)") { call, (db) ->
        val database = database(contentUser(call), db.toLong(), AccessLevel.READ_ONLY)
        call.send(200, Ib2Files.write(export(database, null)), "application/octet-stream")
    },
    Route("POST", "api/v1/user/content/import/synchronous/databases/(\\d+)") { call, (db) ->
        val database = database(contentUser(call), db.toLong(), AccessLevel.OWNER)
        val file = call.parts()["file"] ?: throw ApiError(400, 2701, "Нет файла базы")
        val content = Ib2Files.read(file)
        checkKeyRoom(database, content.keys.size)
        importInto(database, content, call.query["dc"])
        call.send(204, ByteArray(0), "application/cbor")
    },
)

private const val DATABASES = "api/v1/user/content/databases"
private const val PAGE = 20

private fun now(): LocalDateTime = LocalDateTime.now().withNano(0)

internal fun OnlineDatabase.dto() = Database(id, name, description, createdAt, state)

private fun Address.place() = listOf(city, street, house, body, porch, room).map { it?.toString()?.trim()?.uppercase() }

private fun OnlineDatabase.full(id: Long): Address {
    val address = addresses[id] ?: throw ApiError(404, 2504, "Адрес не найден")
    return address.copy(keys = keys.values.filter { it.addressId == id }.sortedBy { it.priority })
}

private fun OnlineDbStandIn.checkKeyRoom(database: OnlineDatabase, adding: Int) {
    val owner = accounts.first { it.id == database.ownerId }
    val max = owner.sub.maxKeysPerDatabase ?: Long.MAX_VALUE
    if (database.keys.size + adding > max) {
        throw ApiError(402, 2601, "В базе «${database.name}» может быть не больше $max ключей по тарифу «${owner.sub.subName}»")
    }
}

private fun OnlineDbStandIn.addKey(database: OnlineDatabase, addressId: Long, sent: Key, report: Boolean = true, importedAt: LocalDateTime? = null): Key {
    val now = now()
    val id = nextId()
    val key = sent.copy(id = id, addressId = addressId, hash = null, createdAt = sent.createdAt ?: now, modifiedAt = now, importedAt = importedAt)
    database.keys[id] = key.copy(revision = database.change(KEY, id, CREATE, report))
    return database.keys.getValue(id)
}

internal fun OnlineDbStandIn.dropDatabase(id: Long) {
    val database = databases.remove(id) ?: return
    val users = relations.filter { it.databaseId == id }.map { it.userId } + database.ownerId
    relations.removeAll { it.databaseId == id }
    users.forEach { sync.revoke(it, id) }
}

private fun export(database: OnlineDatabase, from: Long?): Export {
    val since = from ?: -1L
    return Export(
        date = now().toString(),
        requestedRevision = from,
        maxRevision = database.revision,
        addresses = database.addresses.values.filter { it.revision > since }.map {
            AddressExport(
                it.id!!, database.id, it.city, it.street, it.house, it.body, it.porch, it.room, it.latitude, it.longitude,
                it.comment, it.postalCode, it.hash, it.importedAt, it.createdAt, it.modifiedAt, it.revision,
            )
        },
        keys = database.keys.values.filter { it.revision > since }.map {
            KeyExport(
                it.id!!, it.addressId!!, it.keyType, it.code, it.dump, it.priority, it.name, it.comment, it.importedAt,
                it.createdAt!!, it.modifiedAt!!, it.revision,
            )
        },
    )
}

/**
 * Adds an ib2 file's addresses and keys: an address that the database already holds (same place)
 * takes the keys that it lacks. The database is locked meanwhile; the sync hears of the lock and
 * of the unlock, after which subscribers pull the changes.
 */
private fun OnlineDbStandIn.importInto(database: OnlineDatabase, content: Ib2Files.Content, city: String?) {
    database.state = DatabaseState.IMPORT_LOCK
    sync.locked(database.id, true)
    try {
        val now = now()
        content.addresses.forEach { (localId, sent) ->
            val incoming = sent.copy(city = city ?: sent.city, databaseId = database.id)
            val target = database.addresses.values.firstOrNull { it.place() == incoming.place() }
                ?: incoming.copy(id = nextId(), importedAt = now, createdAt = incoming.createdAt ?: now, modifiedAt = now).also {
                    database.addresses[it.id!!] = it.copy(revision = database.change(ADDRESS, it.id!!, CREATE, report = false))
                }
            val present = database.keys.values.filter { it.addressId == target.id }.map { it.keyType to it.code }.toSet()
            content.keys.filter { it.first == localId && (it.second.keyType to it.second.code) !in present }
                .forEach { (_, key) -> addKey(database, target.id!!, key, report = false, importedAt = now) }
        }
    } finally {
        database.state = DatabaseState.READY
        sync.locked(database.id, false)
    }
}
