package ru.sylarix.keys.crc

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class IndalaSerialConversionTest {

    @Test
    fun facilityCodeAndSerialSurviveTheCode() {
        for (pair in listOf(IndalaSerialConversion.FCSerial(1, 2), IndalaSerialConversion.FCSerial(200, 54321), IndalaSerialConversion.FCSerial(255, 65535))) {
            val code = IndalaSerialConversion.createCodeFromFCSerial(pair)
            assertEquals(5, code.size)
            assertEquals(pair, IndalaSerialConversion.createFCSerialFromCode(code))
        }
    }

    @Test
    fun outOfRangeValuesAndWrongCodeSizeAreRefused() {
        assertThrows(IllegalArgumentException::class.java) { IndalaSerialConversion.createCodeFromFCSerial(256, 0) }
        assertThrows(IllegalArgumentException::class.java) { IndalaSerialConversion.createCodeFromFCSerial(0, 65536) }
        assertThrows(IllegalArgumentException::class.java) { IndalaSerialConversion.createFCSerialFromCode(ByteArray(4)) }
    }
}
