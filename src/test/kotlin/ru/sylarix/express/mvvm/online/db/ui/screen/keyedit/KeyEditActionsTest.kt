package ru.sylarix.express.mvvm.online.db.ui.screen.keyedit

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.sylarix.keys.Key

/** The key edit menu offers only what the key type supports. */
class KeyEditActionsTest {

    @Test
    fun actionsFollowTheKeyType() {
        val sector = keyEditActionsFor(Key.MFSector.sqlId)
        assertTrue(KeyEditAction.MFSECTOR_TO_MIFARE1K in sector)
        assertTrue(KeyEditAction.IMF_CHECK in sector)
        assertFalse(KeyEditAction.MFCLASSICSECTOR_TO_MIFARECLASSIC in sector)

        val classicSector = keyEditActionsFor(Key.MFClassicSector.sqlId)
        assertTrue(KeyEditAction.MFCLASSICSECTOR_TO_MIFARECLASSIC in classicSector)
        assertTrue(KeyEditAction.WRITE_UID_AS_ULTRALIGHT in classicSector)

        val ul41 = keyEditActionsFor(Key.Ultralight41.sqlId)
        assertTrue(KeyEditAction.CREATE_UL41_PASSWORD in ul41)
        assertFalse(KeyEditAction.ACCESS_BITS_CALC in ul41)
        // Always there; the 20-to-16 conversion has no handler and is never offered.
        val ul20 = keyEditActionsFor(Key.Ultralight20.sqlId)
        assertTrue(KeyEditAction.COPY_KEY_TO in ul20)
        assertFalse(KeyEditAction.CONVERT_UL20_TO_UL16 in ul20)
    }
}
