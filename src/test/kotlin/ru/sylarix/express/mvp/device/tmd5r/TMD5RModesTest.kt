package ru.sylarix.express.mvp.device.tmd5r

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import ru.sylarix.express.mvp.device.tmd5r.duplicator.TMD5RDuplicatorContract

/**
 * The TMD-5R duplicator's write modes: the spinner's positions and the device's mode codes map
 * one to one; anything else is refused.
 */
class TMD5RModesTest {

    @Test
    fun localModesAndDeviceCodesMapBothWays() {
        val codes = mapOf(0 to '1', 1 to '2', 2 to '3', 3 to '4', 4 to 'H', 5 to 'R', 6 to '+')
        codes.forEach { (local, code) ->
            assertEquals(code.code.toByte(), TMD5RDuplicatorContract.localModeToDeviceMode(local))
            assertEquals(local, TMD5RDuplicatorContract.deviceModeToLocalMode(code.code.toByte()))
        }
        assertThrows(IllegalArgumentException::class.java) { TMD5RDuplicatorContract.localModeToDeviceMode(7) }
        assertThrows(IllegalArgumentException::class.java) { TMD5RDuplicatorContract.deviceModeToLocalMode(0) }
    }
}
