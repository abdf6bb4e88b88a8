package ru.sylarix.express.mvp.device.database

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.database.ikey.DatabaseIkeyActionsFragment
import ru.sylarix.express.mvp.device.database.smkey.DatabaseSMKeyActionsFragment
import ru.sylarix.express.mvp.device.database.smkey.DatabaseSMKeyActionsPresenter
import ru.sylarix.express.mvp.device.database.tmd5s.DatabaseTMD5SActionsFragment
import ru.sylarix.express.mvp.device.database.tmd5s.DatabaseTMD5SActionsPresenter
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherContract
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherFragment
import ru.sylarix.express.utils.SendKeyFacade
import ru.sylarix.keys.Key

/**
 * What the database screens' device actions offer for each kind of key, and how a card dump is cut
 * down to the sector shown.
 */
@RunWith(RobolectricTestRunner::class)
class DatabaseActionsRulesTest {

    private fun classicCard(validSectors: Set<Int>): KeysModel = KeysModel().apply {
        keyType = Key.Mifare1k.sqlId
        code = byteArrayOf(1, 2, 3, 4)
        dump = ByteArray(16 * 65).also { d ->
            for (s in 0 until 16) {
                val base = s * 65
                for (i in 48 until 54) d[base + i] = (0xA0 + s).toByte()
                for (i in 58 until 64) d[base + i] = (0xB0 + s).toByte()
                if (s in validSectors) d[base + 64] = 1
            }
        }
    }

    @Test
    fun onlyTheSectorShownIsLeftValid() {
        val card = classicCard(setOf(0, 3, 7))
        val one = DatabaseTMD5SActionsPresenter.onlySectorValid(card, 3, 65, 64, 16)!!
        for (s in 0 until 16) assertEquals(if (s == 3) 1.toByte() else 0.toByte(), one.dump[s * 65 + 64])
        // The key given is not changed and the data stay.
        assertEquals(1.toByte(), card.dump[7 * 65 + 64])
        assertArrayEquals(card.dump.copyOfRange(3 * 65, 3 * 65 + 64), one.dump.copyOfRange(3 * 65, 3 * 65 + 64))
        // A sector not read, out of range, or no dump: nothing to write.
        assertNull(DatabaseTMD5SActionsPresenter.onlySectorValid(card, 4, 65, 64, 16))
        assertNull(DatabaseTMD5SActionsPresenter.onlySectorValid(card, 16, 65, 64, 16))
        assertNull(DatabaseTMD5SActionsPresenter.onlySectorValid(KeysModel(), 0, 65, 64, 16))
    }

    @Test
    fun classicKeysComeFromTheTrailersOfSectorsRead() {
        val keys = DatabaseTMD5SActionsPresenter.classicKeys(classicCard(setOf(1, 15)).dump)
        assertEquals(setOf(1, 15), keys.keys)
        assertArrayEquals(ByteArray(6) { 0xA1.toByte() }, keys.getValue(1).first)
        assertArrayEquals(ByteArray(6) { 0xBF.toByte() }, keys.getValue(15).second)
        assertTrue(DatabaseTMD5SActionsPresenter.classicKeys(ByteArray(10)).isEmpty())
        assertTrue(DatabaseTMD5SActionsPresenter.classicKeys(null).isEmpty())
    }

    @Test
    fun plusAccessKeysComeAfterTheValidFlag() {
        val dump = ByteArray(1600).also { d ->
            d[2 * 97 + 64] = 1
            for (i in 65 until 81) d[2 * 97 + i] = 0x11
            for (i in 81 until 97) d[2 * 97 + i] = 0x22
        }
        val keys = DatabaseTMD5SActionsPresenter.plusAccessKeys(dump)
        assertEquals(setOf(2), keys.keys)
        assertArrayEquals(ByteArray(16) { 0x11 }, keys.getValue(2).keyA)
        assertArrayEquals(ByteArray(16) { 0x22 }, keys.getValue(2).keyB)
        assertEquals(2, keys.getValue(2).sector)
    }

    @Test
    fun tmd5sPanelsByKeyKind() {
        assertEquals(DatabaseTMD5SActionsFragment.Panel.PLUS, DatabaseTMD5SActionsFragment.panelFor(Key.MFPlus7B1K))
        assertEquals(DatabaseTMD5SActionsFragment.Panel.CLASSIC, DatabaseTMD5SActionsFragment.panelFor(Key.Mifare1k))
        assertEquals(DatabaseTMD5SActionsFragment.Panel.WRITE, DatabaseTMD5SActionsFragment.panelFor(Key.Dallas))
        assertEquals(DatabaseTMD5SActionsFragment.Panel.NOT_SUPPORTED, DatabaseTMD5SActionsFragment.panelFor(Key.UnknownKey))
    }

    @Test
    fun ikeyPanelsByKeyKind() {
        assertEquals(DatabaseIkeyActionsFragment.Panel.DS1996, DatabaseIkeyActionsFragment.panelFor(Key.DS1996))
        assertEquals(DatabaseIkeyActionsFragment.Panel.DS199X, DatabaseIkeyActionsFragment.panelFor(Key.DS1992))
        assertEquals(DatabaseIkeyActionsFragment.Panel.EMULATE, DatabaseIkeyActionsFragment.panelFor(Key.Dallas))
        assertEquals(DatabaseIkeyActionsFragment.Panel.NOT_SUPPORTED, DatabaseIkeyActionsFragment.panelFor(Key.UnknownKey))
    }

    @Test
    fun smkeyEmulatesTheWholeCardOrTheSectorShown() {
        assertEquals(-1, DatabaseSMKeyActionsPresenter.sectorToEmulate(Key.Mifare1k, 5, false))
        assertEquals(5, DatabaseSMKeyActionsPresenter.sectorToEmulate(Key.MifareClassic, 5, true))
        assertEquals(0, DatabaseSMKeyActionsPresenter.sectorToEmulate(Key.Faktorial, 5, true))
        assertTrue(DatabaseSMKeyActionsFragment.isSupported(Key.Texkom))
        assertFalse(DatabaseSMKeyActionsFragment.isSupported(Key.Dallas))
    }

    @Test
    fun dispatcherStatesAndCommands() {
        val noDevice = DatabaseActionsDispatcherContract.ViewState.NoUI("no device", 0)
        assertTrue(DatabaseActionsDispatcherFragment.sameState(noDevice, DatabaseActionsDispatcherContract.ViewState.NoUI("no device", 0)))
        assertFalse(DatabaseActionsDispatcherFragment.sameState(noDevice, DatabaseActionsDispatcherContract.ViewState.NoUI("boot", 8)))
        assertFalse(DatabaseActionsDispatcherFragment.sameState(noDevice, DatabaseActionsDispatcherContract.ViewState.TMD5S))
        assertTrue(DatabaseActionsDispatcherFragment.sameState(DatabaseActionsDispatcherContract.ViewState.DUHF, DatabaseActionsDispatcherContract.ViewState.DUHF))

        val key = DatabaseActionsDispatcherContract.Key(KeysModel(), null, 0)
        assertTrue(DatabaseActionsDispatcherContract.KeyConsumerCommand(key).toDevice())
        assertTrue(DatabaseActionsDispatcherContract.KeyConsumerCommand(key, sendAndReturnResultToLast = false).fromDevice())
    }

    @Test
    fun aCardWhoseLastSectorWasNotReadIsNotWrittenWhole() {
        val allValid = SendKeyFacade::class.java.getDeclaredMethod("mf1kDumpAllSectorsValid", ByteArray::class.java)
            .apply { isAccessible = true }
        assertTrue(allValid.invoke(SendKeyFacade(), classicCard((0 until 16).toSet()).dump) as Boolean)
        assertFalse(allValid.invoke(SendKeyFacade(), classicCard((0 until 15).toSet()).dump) as Boolean)
    }
}
