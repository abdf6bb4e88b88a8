package ru.sylarix.express.standin.onlinedb

import java.io.File
import java.sql.Connection
import java.sql.DriverManager
import java.sql.ResultSet
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Address
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Export
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Key
import ru.sylarix.express.mvvm.online.db.domain.content.commons.OnlineKeyTypes

/**
 * Test stand-in of the online database server (not the app's code): ib2 files, the app's local key
 * database (SQLite, user_version 23, tables Addresses and Keys as ExternalDatabaseStructure
 * describes them, unencrypted as the app uploads it), read for an import and written for an export.
 */
internal object Ib2Files {
    class Content(val addresses: List<Pair<Long, Address>>, val keys: List<Pair<Long, Key>>)

    private const val VERSION = 23

    fun read(bytes: ByteArray): Content = withFile(bytes) { file ->
        open(file).use { db ->
            val version = db.createStatement().use { it.executeQuery("PRAGMA user_version").use { rs -> rs.getInt(1) } }
            if (version != VERSION) throw ApiError(400, 2702, "Файл базы версии $version, нужна $VERSION")
            val addresses = db.query("SELECT ID, Street, House, Body, Porch, Room, Latitude, Longitude, Comment, Created_at FROM Addresses") {
                getLong(1) to Address(
                    databaseId = 0, street = getString(2), house = getString(3), body = getString(4), porch = int(5), room = int(6),
                    latitude = double(7), longitude = double(8), comment = getString(9), createdAt = time(10),
                )
            }
            val keys = db.query("SELECT Idx, KeyType, Code, Dump, Comment, Priority, Created_at FROM Keys") {
                val type = OnlineKeyTypes.nameFor(getInt(2)) ?: return@query null
                getLong(1) to Key(
                    keyType = type, code = getBytes(3)?.hex(), dump = getBytes(4)?.hex(), comment = getString(5),
                    priority = int(6) ?: 0, createdAt = time(7),
                )
            }
            Content(addresses.filterNotNull(), keys.filterNotNull())
        }
    }

    fun write(export: Export): ByteArray = withFile(null) { file ->
        open(file).use { db ->
            db.createStatement().use { st ->
                st.executeUpdate(
                    "CREATE TABLE Addresses (ID INTEGER PRIMARY KEY, Street TEXT, House TEXT, Body TEXT, Porch INTEGER, Room INTEGER, " +
                        "Latitude REAL, Longitude REAL, Comment TEXT, Search_street TEXT, Search_comment TEXT, Created_at INTEGER, Modified_at INTEGER)",
                )
                st.executeUpdate(
                    "CREATE TABLE Keys (ID INTEGER PRIMARY KEY, Idx INTEGER NOT NULL, Checked INTEGER, Code BLOB, KeyType INTEGER NOT NULL, " +
                        "Comment TEXT, Dump BLOB, Priority INTEGER, Search_comment TEXT, Created_at INTEGER, Modified_at INTEGER)",
                )
                st.executeUpdate("PRAGMA user_version = $VERSION")
            }
            db.prepareStatement("INSERT INTO Addresses VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)").use { insert ->
                export.addresses.forEach { a ->
                    listOf(a.id, a.street, a.house, a.body, a.porch, a.room, a.latitude, a.longitude, a.comment,
                        a.street?.uppercase(), a.comment?.uppercase(), a.createdAt?.millis(), a.modifiedAt?.millis())
                        .forEachIndexed { i, v -> insert.setObject(i + 1, v) }
                    insert.executeUpdate()
                }
            }
            db.prepareStatement("INSERT INTO Keys VALUES (?,?,?,?,?,?,?,?,?,?,?)").use { insert ->
                export.keys.forEach { k ->
                    listOf(k.id, k.addressId, 0, k.code?.unhex(), OnlineKeyTypes.sqlIdFor(k.keyType), k.comment, k.dump?.unhex(),
                        k.priority, k.comment?.uppercase(), k.createdAt.millis(), k.modifiedAt.millis())
                        .forEachIndexed { i, v -> insert.setObject(i + 1, v) }
                    insert.executeUpdate()
                }
            }
        }
        file.readBytes()
    }

    private fun open(file: File): Connection = DriverManager.getConnection("jdbc:sqlite:${file.absolutePath}")

    private fun <T> withFile(bytes: ByteArray?, block: (File) -> T): T {
        val file = File.createTempFile("stand-in", ".ib2")
        try {
            if (bytes != null) file.writeBytes(bytes) else file.delete()
            return try {
                block(file)
            } catch (e: java.sql.SQLException) {
                throw ApiError(400, 2703, "Файл не похож на базу ключей: ${e.message}")
            }
        } finally {
            file.delete()
        }
    }

    private fun <T> Connection.query(sql: String, row: ResultSet.() -> T?): List<T?> =
        createStatement().use { st -> st.executeQuery(sql).use { rs -> buildList { while (rs.next()) add(rs.row()) } } }

    private fun ResultSet.int(i: Int) = getInt(i).takeUnless { wasNull() }
    private fun ResultSet.double(i: Int) = getDouble(i).takeUnless { wasNull() }
    private fun ResultSet.time(i: Int) = getLong(i).takeUnless { wasNull() || it <= 0 }
        ?.let { LocalDateTime.ofInstant(Instant.ofEpochMilli(it), ZoneId.systemDefault()).withNano(0) }

    private fun LocalDateTime.millis() = atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    private fun ByteArray.hex() = takeIf { it.isNotEmpty() }?.joinToString("") { "%02X".format(it) }
    private fun String.unhex() = chunked(2).map { it.toInt(16).toByte() }.toByteArray()
}
