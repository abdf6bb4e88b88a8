package ru.sylarix.express.mvp.keys.acbcalc

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The access-bit presets cover each of the eight C1 C2 C3 settings once and follow the MIFARE
 * Classic access conditions.
 */
class AccessBitsPresetsTest {

    @Test
    fun everySettingOnce() {
        assertEquals((0..7).toSet(), AccessBits.trailerPreset.map { it.trailerBits.bits.toInt() }.toSet())
        assertEquals(8, AccessBits.trailerPreset.size)
        assertEquals((0..7).toSet(), AccessBits.blockPreset.map { it.blockBits.bits.toInt() }.toSet())
        assertEquals(8, AccessBits.blockPreset.size)
    }

    @Test
    fun transportTrailerIsOpenToKeyA() {
        // 001: the transport setting, everything with key A and the access bits still writable.
        val transport = AccessBits.trailerPreset.first { it.trailerBits.bits.toInt() == 1 }
        assertEquals(AccessBits.Access.KEY_A, transport.keyAWrite)
        assertEquals(AccessBits.Access.KEY_A, transport.bitsWrite)
        assertFalse(transport.warning)
        // 111: nothing can be changed any more.
        assertTrue(AccessBits.trailerPreset.first { it.trailerBits.bits.toInt() == 7 }.warning)
    }

    @Test
    fun blockSettingsFollowTheDatasheet() {
        val open = AccessBits.blockPreset.first { it.blockBits.bits.toInt() == 0 }
        assertEquals(AccessBits.Access.KEY_AB, open.write)
        assertFalse(open.warning)
        val readOnly = AccessBits.blockPreset.first { it.blockBits.bits.toInt() == 2 }
        assertEquals(AccessBits.Access.KEY_AB, readOnly.read)
        assertTrue(readOnly.warning)
        val value = AccessBits.blockPreset.first { it.blockBits.bits.toInt() == 6 }
        assertEquals(AccessBits.Access.KEY_AB, value.decrement)
        assertEquals(AccessBits.Access.KEY_B, value.increment)
    }
}
