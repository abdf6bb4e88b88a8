package ru.sylarix.express.mvp.device.online.smk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.online.smk.faktorial.creation.inputs.IFaktorialPinCodeFragment
import ru.sylarix.express.mvp.device.online.smk.faktorial.pin.SMKOnlineFaktorialPinRestorationPresenter
import ru.sylarix.keys.Key

/**
 * Where the Faktorial PIN restoration takes the key's unique code from, and the PIN inputs' state.
 */
@RunWith(RobolectricTestRunner::class)
class FaktorialPinRestorationTest {

    private fun key(type: Key, dumpSize: Int?) = KeysModel().apply {
        keyType = type.sqlId
        code = ByteArray(8) { 0x55 }
        dump = dumpSize?.let { size -> ByteArray(size) { it.toByte() } }
    }

    @Test
    fun uniqueCodeIsBlocksTwoAndThreeOfTagItOrICodeDumps() {
        val presenter = SMKOnlineFaktorialPinRestorationPresenter()
        assertEquals("08090a0b0c0d0e0f", presenter.codeOf(key(Key.TagIT256, Key.TagIT256.dumpLength))?.lowercase())
        assertEquals("08090a0b0c0d0e0f", presenter.codeOf(key(Key.ICode8, Key.ICode8.dumpLength))?.lowercase())
        // No dump, a dump too short for block 3, or a key of another kind hold no code.
        assertNull(presenter.codeOf(key(Key.TagIT2048, null)))
        assertNull(presenter.codeOf(key(Key.TagIT2048, 12)))
        assertNull(presenter.codeOf(key(Key.Mifare1k, Key.Mifare1k.dumpLength)))
        assertNull(presenter.codeOf(null))
    }

    @Test
    fun inputsKeepTheirKindThroughTheBundle() {
        val pin = IFaktorialPinCodeFragment.InputData.Pin("1 2 3 4 5 6")
        val code = IFaktorialPinCodeFragment.InputData.Code("00 11 22 33 44 55 66 77")
        assertEquals(pin, IFaktorialPinCodeFragment.InputData.fromBundle(pin.toBundle()))
        assertEquals(code, IFaktorialPinCodeFragment.InputData.fromBundle(code.toBundle()))
    }
}
