package ru.sylarix.macc

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MifareAccessBitsCalculatorTest {

    private fun hex(s: String) = s.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    @Test
    fun transportConfigurationDecodesAndEncodes() {
        // FF 07 80: data blocks 000, trailer 001 (the factory setting).
        val bits = MifareAccessBitsCalculator.decodeAccessConditions(hex("FF0780"))
        assertEquals(1, bits.sectorTrailer.bits.toInt())
        assertEquals(0, bits.dataBlock0.bits.toInt())
        assertEquals(AccessCondition.AB, bits.dataBlock0.readWith())
        assertEquals(AccessCondition.A, bits.sectorTrailer.keyAWriteWith())
        assertArrayEquals(hex("FF0780"), MifareAccessBitsCalculator.encodeAccessConditions(bits))

        val preset = AccessConditionBits(
            MifareAccessBitsCalculator.createTrailerBits(3),
            MifareAccessBitsCalculator.createBlockBits(4),
            MifareAccessBitsCalculator.createBlockBits(4),
            MifareAccessBitsCalculator.createBlockBits(4)
        )
        val encoded = MifareAccessBitsCalculator.encodeAccessConditions(preset)
        assertTrue(MifareAccessBitsCalculator.validateIntegrity(encoded))
        assertEquals(3, MifareAccessBitsCalculator.decodeAccessConditions(encoded).sectorTrailer.bits.toInt())
    }

    @Test
    fun brokenInversionIsFixedFromTheCBits() {
        assertFalse(MifareAccessBitsCalculator.validateIntegrity(hex("000780")))
        assertArrayEquals(hex("FF0780"), MifareAccessBitsCalculator.fixIntegrity(hex("000780")))
    }
}
