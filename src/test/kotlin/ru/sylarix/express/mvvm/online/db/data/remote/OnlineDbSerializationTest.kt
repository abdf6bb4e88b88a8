package ru.sylarix.express.mvvm.online.db.data.remote

import java.time.LocalDateTime
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Key
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserState
import ru.sylarix.express.mvvm.online.db.data.sync.message.DataUpdatedEvent
import ru.sylarix.express.mvvm.online.db.data.sync.message.SubscribeCommand
import ru.sylarix.express.mvvm.online.db.data.sync.message.SubscribeResponse
import ru.sylarix.express.mvvm.online.db.data.sync.message.SubscribeStatus
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncMessageCodec
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncObject
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncObjectLockedEvent
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncObjectOperation
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncObjectType

class OnlineDbSerializationTest {

    @Test
    fun keyGoesOutAsCborWithItsCodeAsBytesAndComesBack() {
        val key = Key(
            id = 7, addressId = 3, keyType = "MF1K", code = "0aff10", dump = "DEADBEEF", priority = 2,
            importedAt = LocalDateTime.of(2026, 1, 31, 12, 30), revision = 42,
        )
        val bytes = OnlineDbCbor.format.encodeToByteArray(Key.serializer(), key)

        // The code travels as the raw bytes, not as its hex text.
        assertTrue(bytes.containsRun(byteArrayOf(0x0A, 0xFF.toByte(), 0x10)))
        assertFalse(bytes.containsRun("0aff10".toByteArray()))
        // Unset timestamps are left out.
        assertFalse(bytes.containsRun("createdAt".toByteArray()))
        assertEquals(key.copy(code = "0AFF10"), OnlineDbCbor.format.decodeFromByteArray(Key.serializer(), bytes))
    }

    @Test
    fun userReadsFromJsonWithUnknownFieldsAndTheStateInAnyCase() {
        val json = Json { ignoreUnknownKeys = true; isLenient = true; coerceInputValues = true; encodeDefaults = true }
        val id = UUID.randomUUID()
        val user = json.decodeFromString(
            User.serializer(),
            """{"id":"$id","createdAt":"2026-01-01T10:00:00","role":"REGULAR","state":"regular",
               "email":"a@b.c","phoneVerified":false,"emailVerified":true,"somethingNew":1}""",
        )
        assertEquals(id, user.id)
        assertEquals(UserState.REGULAR, user.state)
        assertTrue(user.canAccessContent)
        assertEquals(user, json.decodeFromString(User.serializer(), json.encodeToString(User.serializer(), user)))
    }

    @Test
    fun syncFramesCarryTheirTypeBothWays() {
        val frame = Json.parseToJsonElement(
            SyncMessageCodec.encode(SubscribeCommand(messageId = "m1", subscribe = SyncObject.Database(5), baseRevision = 10)),
        ).jsonObject
        assertEquals("command.subscribe", frame["type"]!!.jsonPrimitive.content)
        assertEquals("database", frame["subscribe"]!!.jsonObject["type"]!!.jsonPrimitive.content)
        assertEquals(5L, frame["subscribe"]!!.jsonObject["objectId"]!!.jsonPrimitive.long)

        val response = SyncMessageCodec.decode(
            """{"type":"response.subscribe","messageId":"m1","status":"RESYNC_REQUIRED","currentRevision":12,
               "diff":[{"databaseId":5,"operation":"DELETE","dataType":"KEY","dataId":9}],"extra":true}""",
        ) as SubscribeResponse
        assertEquals(SubscribeStatus.RESYNC_REQUIRED, response.status)
        assertEquals(12L, response.currentRevision)
        assertEquals(9L, response.diff.single().dataId)

        val update = SyncMessageCodec.decode(
            """{"type":"event.data-update","setId":5,"objectType":"KEY","objectId":9,"operation":"UPDATE","newRevision":13}""",
        ) as DataUpdatedEvent
        assertEquals(SyncObjectType.KEY, update.objectType)
        assertEquals(SyncObjectOperation.UPDATE, update.operation)

        val locked = SyncMessageCodec.decode(
            """{"type":"event.sync-object-locked","syncObject":{"type":"database","objectId":5}}""",
        ) as SyncObjectLockedEvent
        assertEquals(SyncObject.Database(5), locked.syncObject)
    }

    private fun ByteArray.containsRun(run: ByteArray): Boolean =
        (0..size - run.size).any { start -> run.indices.all { this[start + it] == run[it] } }
}
