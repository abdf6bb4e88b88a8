package ru.sylarix.express.mvvm.online.db.data.sync

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.sylarix.express.mvvm.online.db.data.sync.message.DataUpdatedEvent
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncObjectOperation
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncObjectType

class LiveEventQueueTest {

    private fun event(revision: Long) =
        DataUpdatedEvent(5, SyncObjectType.KEY, revision, SyncObjectOperation.UPDATE, revision)

    @Test
    fun anEventStaysUntilAppliedAndADiscardTellsWhetherAFullSyncIsNeeded() {
        val queue = LiveEventQueue()
        queue.offer(event(12))
        queue.offer(event(10))

        val first = queue.take()
        // Not applied yet: the same event comes again.
        assertSame(first, queue.take())
        queue.applied()
        assertEquals(10L, queue.take()!!.newRevision)

        // The lowest revision still held is 10; the cursor at 11 is past it, so only a full
        // sync recovers it.
        val discarded = queue.discardPending(cursor = 11)
        assertEquals(10L, discarded.minimumRevision)
        assertTrue(discarded.requiresFullSync)
        assertNull(queue.take())
        // Until confirmed, the discard is kept and repeated as it was.
        assertTrue(queue.hasUnpersistedDiscard())
        queue.offer(event(20))
        assertEquals(discarded, queue.discardPending(cursor = 11))
        queue.confirmDiscard()
        assertFalse(queue.discardPending(cursor = 9).requiresFullSync)
        queue.confirmDiscard()

        // A stopped queue takes nothing; recovery keeps the lowest dropped revision.
        queue.offer(event(30))
        queue.stop()
        assertFalse(queue.offer(event(31)))
        queue.resumeForRecovery()
        assertEquals(30L, queue.minimumRevision())
        assertTrue(queue.offer(event(32)))
    }

    @Test
    fun ownWritesAreRecognisedOnceAndTheOldestAreForgotten() {
        val registry = SelfWriteRegistry()
        registry.recordSelfWrite((1L..256L).toList())
        registry.recordSelfWrite(listOf(300L))

        assertTrue(registry.consume(300))
        assertFalse(registry.consume(300))
        // The 257th revision pushed out the oldest one.
        assertFalse(registry.consume(1))
        assertTrue(registry.consume(2))
    }
}
