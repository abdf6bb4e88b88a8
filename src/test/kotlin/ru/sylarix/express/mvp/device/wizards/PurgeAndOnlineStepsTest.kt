package ru.sylarix.express.mvp.device.wizards

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import ru.sylarix.express.mvp.device.wizards.calc.purge.SimplePurgeStates
import ru.sylarix.express.mvp.device.wizards.online.OnlineSteps
import ru.sylarix.express.services.repository.client.ServerResult

/**
 * The simple purge's keys of the sectors, and how the online wizard steps read a server answer.
 */
class PurgeAndOnlineStepsTest {

    @Test
    fun purgeTaskHoldsKeyAAndKeyBOfEverySectorAsCopies() {
        val a = ByteArray(6) { 0x11 }
        val b = ByteArray(6) { 0x22 }
        val task = SimplePurgeStates.purgeTask(a, b)
        for (sector in 0..15) {
            assertArrayEquals(a, task.getARaw(sector))
            assertArrayEquals(b, task.getBRaw(sector))
        }
        assertNull(task.keyPairForSector(16))
        // The task keeps its own copies: a later change of the keys given does not reach it.
        a[0] = 0
        assertEquals(0x11.toByte(), task.getARaw(3)!![0])
        assertArrayEquals(ByteArray(6) { 0xFF.toByte() }, SimplePurgeStates.TRANSPORT_KEY)
    }

    @Test
    fun serverAnswersGiveTheirErrorText() {
        assertNull(OnlineSteps.errorOf(ServerResult.Result("ok", "u", "b"), "unknown"))
        assertEquals("refused", OnlineSteps.errorOf(ServerResult.AppError<String>(3, "refused", "u", "b"), "unknown"))
        // A job that gave no event did not run through.
        assertFalse(OnlineSteps.JobOutcome<Int>(null, null).ranThrough)
    }
}
