package ru.sylarix.express.mvp.device.online

import android.text.InputType
import android.view.inputmethod.EditorInfo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationContract
import ru.sylarix.express.mvp.device.online.smk.mastertag.create.EnvelopeIDEditText
import ru.sylarix.express.mvp.device.wizards.online.faktorial.pin.FaktorialCreatePinStates
import ru.sylarix.keys.Key

/**
 * The online wizards' start parameters as the calculation dialog keeps them, and the envelope id
 * input's format.
 */
@RunWith(RobolectricTestRunner::class)
class OnlineParametersTest {

    @Test
    fun masterTagCreationSurvivesTheBundle() {
        val sent = SMKOnlineCalculationContract.Parameters.StartMasterTagCreation(byteArrayOf(1, 2, 3), 4, 1)
        val back = SMKOnlineCalculationContract.Parameters.fromBundle(sent.toBundle())
            as SMKOnlineCalculationContract.Parameters.StartMasterTagCreation
        assertArrayEquals(byteArrayOf(1, 2, 3), back.envelopeId)
        assertEquals(4, back.activeSector)
        assertEquals(1, back.activeKey)
    }

    @Test
    fun faktorialPinAndPlainWizardsSurviveTheBundle() {
        val pin = FaktorialCreatePinStates.StartParameter(true, "123456")
        val back = SMKOnlineCalculationContract.Parameters.fromBundle(
            SMKOnlineCalculationContract.Parameters.StartFaktorialPin(pin).toBundle()
        ) as SMKOnlineCalculationContract.Parameters.StartFaktorialPin
        assertEquals(pin, back.pin)
        assertTrue(
            SMKOnlineCalculationContract.Parameters.fromBundle(
                SMKOnlineCalculationContract.Parameters.StartMasterTagCopy().toBundle()
            ) is SMKOnlineCalculationContract.Parameters.StartMasterTagCopy
        )
    }

    @Test
    fun masterTagToolsKeepTheirMasterTag() {
        val mt = KeysModel().apply {
            keyType = Key.Mifare1k.sqlId
            code = byteArrayOf(1, 2, 3, 4)
            dump = ByteArray(Key.Mifare1k.dumpLength!!) { it.toByte() }
        }
        val write = SMKOnlineCalculationContract.Parameters.fromBundle(
            SMKOnlineCalculationContract.Parameters.WriteMasterTag(mt).toBundle()
        ) as SMKOnlineCalculationContract.Parameters.WriteMasterTag
        assertArrayEquals(mt.dump, write.key.dump)
        val pgc = SMKOnlineCalculationContract.Parameters.fromBundle(
            SMKOnlineCalculationContract.Parameters.StartPGCCreation(mt).toBundle()
        ) as SMKOnlineCalculationContract.Parameters.StartPGCCreation
        assertArrayEquals(mt.code, pgc.key.code)
    }

    @Test
    fun unknownBundlesGiveNoParameters() {
        assertNull(SMKOnlineCalculationContract.Parameters.fromBundle(null))
        assertNull(SMKOnlineCalculationContract.Parameters.fromBundle(android.os.Bundle()))
    }

    @Test
    fun envelopeIdIsFiveDigitsDashThree() {
        assertEquals("12345-678", EnvelopeIDEditText.format("12345678"))
        assertEquals("12345-678", EnvelopeIDEditText.format("12345-678"))
        assertEquals("12345-678", EnvelopeIDEditText.format("1234567890"))
        assertEquals("123", EnvelopeIDEditText.format("1a2b3"))
        assertEquals("12345-6", EnvelopeIDEditText.format("123456"))
    }

    @Test
    fun typedEnvelopeIdKeepsItsDash() {
        val field = EnvelopeIDEditText(RuntimeEnvironment.getApplication())
        val keyboard = field.onCreateInputConnection(EditorInfo())!!
        "123456a78".forEach { keyboard.commitText(it.toString(), 1) }
        assertEquals("12345-678", field.text.toString())
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.inputType and InputType.TYPE_MASK_CLASS)
    }
}
