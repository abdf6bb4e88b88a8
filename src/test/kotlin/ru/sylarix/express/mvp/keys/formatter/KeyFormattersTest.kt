package ru.sylarix.express.mvp.keys.formatter

import android.text.Spanned
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The hex inputs' formatters: what the post processors write and how the decorators colour.
 */
@RunWith(RobolectricTestRunner::class)
class KeyFormattersTest {

    private val ok = 0xFF00FF00.toInt()
    private val wrong = 0xFFFF0000.toInt()

    private fun colours(text: CharSequence): List<Triple<Int, Int, Int>> {
        val spanned = text as Spanned
        return spanned.getSpans(0, spanned.length, FormatterColorSpan::class.java)
            .map { Triple(spanned.getSpanStart(it), spanned.getSpanEnd(it), it.foregroundColor) }
    }

    @Test
    fun hexHelpersKeepDigitsAndReadBytes() {
        assertEquals("0A1b2C", "0A:1b-2C".leaveOnlyHexDigits())
        assertArrayEquals(byteArrayOf(0x0A, 0x1B, 0x2C), "0A1b2C".toCode())
        assertNull("".toCode())
        assertNull("ABC".toCode())
    }

    @Test
    fun dallasCrcIsWrittenAndColouredWhileOn() {
        val formatter = DallasKeyFormatter(ok, wrong) { true }
        assertEquals(0x3D, DallasKeyFormatter.dallasCrc(byteArrayOf(0, 0, 0, 0, 0, 0, 0, 1)))
        // The CRC byte is rewritten, the separators and the other bytes stay.
        assertEquals("3D00000000000001", formatter.postProcess("0000000000000001"))
        assertEquals("3D 00 00 00 00 00 00 01", formatter.postProcess("FF 00 00 00 00 00 00 01"))
        // Not all bytes entered: nothing to compute yet.
        assertEquals("00 00 01", formatter.postProcess("00 00 01"))

        assertEquals(listOf(Triple(0, 2, ok)), colours(formatter.decorate("3D00000000000001")))
        assertEquals(listOf(Triple(0, 2, wrong)), colours(formatter.decorate("3E00000000000001")))
    }

    @Test
    fun dallasCodeIsLeftAsTypedWhileOff() {
        val formatter = DallasKeyFormatter(ok, wrong) { false }
        assertEquals("FF00000000000001", formatter.postProcess("FF00000000000001"))
        assertEquals(emptyList<Triple<Int, Int, Int>>(), colours(formatter.decorate("FF00000000000001")))
    }

    @Test
    fun ultralightCheckBytesAreWritten() {
        val formatter = UltralightKeyFormatter(ok, wrong)
        val bcc0 = 0x88 xor 0x04 xor 0x11 xor 0x22
        val bcc1 = 0x33 xor 0x44 xor 0x55 xor 0x66
        assertEquals(bcc0, UltralightKeyFormatter.bcc0(byteArrayOf(0x04, 0x11, 0x22, 0)))
        val out = formatter.postProcess("04112200 33445566 00")
        assertEquals("041122%02X 33445566 %02X".format(bcc0, bcc1), out)
        val shown = colours(formatter.decorate(out))
        // BCC0 and BCC1 are ok; nothing after BCC1 is entered.
        assertEquals(listOf(Triple(6, 8, ok), Triple(18, 20, ok)), shown.sortedBy { it.first })
    }

    @Test
    fun metakomBytesGetEvenParity() {
        assertEquals(0x03, MetakomPostProcessor.withParity(0x02))
        assertEquals(0x06, MetakomPostProcessor.withParity(0x07))
        assertEquals(0x00, MetakomPostProcessor.withParity(0x01))
        assertEquals("03060000", MetakomPostProcessor().postProcess("02070001"))
        // Fewer than 4 bytes are left alone.
        assertEquals("0207", MetakomPostProcessor().postProcess("0207"))
    }

    @Test
    fun hid37ParityBitsAreSet() {
        // No data bits: the low half (odd parity) needs bit 0, the high half (even) nothing.
        assertEquals(1L, HID37PostProcessor.withParity(0L))
        // Bit 18 counts in both halves: even parity sets bit 36, odd parity is met.
        assertEquals((1L shl 36) or (1L shl 18), HID37PostProcessor.withParity(1L shl 18))
        // The three unused top bits are cleared.
        assertEquals(1L, HID37PostProcessor.withParity(0xE0_0000_0000L))
        assertEquals("0000000001", HID37PostProcessor().postProcess("E000000000"))
    }
}
