package ru.sylarix.express.utils.keys

import android.app.Activity
import android.app.Application
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.keys.Key

/**
 * The 7-byte UID of a Classic key written as an Ultralight: the UID split over pages 0 and 1 with
 * the two check bytes of the Ultralight layout; a UID of another length gives no key.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class Classic7bUIDToUltralightTest {

    private fun classic(uid: ByteArray) = KeysModel().apply {
        keyType = Key.MifareClassic.sqlId
        code = uid
        comment = "дверь"
    }

    @Test
    fun uidGoesToPagesZeroToTwoWithBothCheckBytes() {
        val uid = byteArrayOf(0x04, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66)

        val ul = requireNotNull(Classic7bUIDToUltralight.transformClassic7bToUltralight(null as Activity?, classic(uid)))

        assertEquals(Key.Ultralight16.sqlId, ul.keyType)
        assertArrayEquals(uid, ul.code)
        assertEquals("дверь", ul.comment)
        assertEquals(64, ul.dump.size)
        // BCC0 = 0x88 ^ 04 ^ 11 ^ 22 = 0xBF, BCC1 = 33 ^ 44 ^ 55 ^ 66 = 0x44, then the internal byte.
        assertArrayEquals(
            byteArrayOf(0x04, 0x11, 0x22, 0xBF.toByte(), 0x33, 0x44, 0x55, 0x66, 0x44, 0x48, 0, 0),
            ul.dump.copyOf(12)
        )
        assertArrayEquals(ByteArray(52), ul.dump.copyOfRange(12, 64))
    }

    @Test
    fun uidOfAnotherLengthGivesNoKey() {
        assertNull(Classic7bUIDToUltralight.transformClassic7bToUltralight(null as Activity?, classic(byteArrayOf(1, 2, 3, 4))))
        assertNull(Classic7bUIDToUltralight.transformClassic7bToUltralight(null as Activity?, KeysModel()))
    }
}
