package ru.sylarix.express.mvp.device.dallaserver

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.ConnectionWorker
import ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.state.DallasServerCodeState
import ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.state.DallasServerCodeStateProviderImpl

/**
 * The Dallas server's code checks, the ID in wire order, and the states' equality by content.
 */
class DallasServerRulesTest {

    private val code = byteArrayOf(0x3D, 0, 0, 0, 0, 0, 0, 0x01)

    @Test
    fun crcIsCheckedOverTheIdInWireOrder() {
        assertTrue(DallasServerCodeStateProviderImpl.crcIsRight(code))
        assertFalse(DallasServerCodeStateProviderImpl.crcIsRight(byteArrayOf(0x3E, 0, 0, 0, 0, 0, 0, 0x01)))
    }

    @Test
    fun idIsFamilyCodeFirst() {
        val kept = byteArrayOf(0x55, 1, 2, 3, 4, 5, 6, 0x01)
        assertArrayEquals(byteArrayOf(0x01, 6, 5, 4, 3, 2, 1), DallasServerCodeStateProviderImpl.idOf(kept))
        assertEquals("0106050403020155".substring(0, 14), ConnectionWorker.toHex(DallasServerCodeStateProviderImpl.idOf(kept)))
        assertEquals("FF00", ConnectionWorker.toHex(byteArrayOf(-1, 0)))
    }

    @Test
    fun statesAreEqualByContent() {
        assertEquals(
            DallasServerCodeState.AwaitingDallasServerCode(code.copyOf()),
            DallasServerCodeState.AwaitingDallasServerCode(code.copyOf())
        )
        assertEquals(
            DallasServerCodeState.WritingDallasServerCode(null, code.copyOf(), true, false).hashCode(),
            DallasServerCodeState.WritingDallasServerCode(null, code.copyOf(), true, false).hashCode()
        )
        assertFalse(
            DallasServerCodeState.WritingDallasServerCode(null, code, true, false) ==
                DallasServerCodeState.WritingDallasServerCode(null, code, false, false)
        )
    }
}
