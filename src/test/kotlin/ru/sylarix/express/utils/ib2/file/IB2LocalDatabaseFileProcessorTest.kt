package ru.sylarix.express.utils.ib2.file

import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import ru.sylarix.express.utils.ib2.file.IB2LocalDatabaseFileException.Reason

/**
 * Upgrading or re-keying a database file works on a copy: the source stays as it was, the target
 * appears only when the change succeeded, and a refused or failed change leaves nothing behind.
 */
class IB2LocalDatabaseFileProcessorTest {

    @get:Rule
    val dir = TemporaryFolder()

    private val inUse = mutableSetOf<File>()
    private val processor = IB2LocalDatabaseFileProcessor { inUse.contains(it.absoluteFile) }

    private fun source() = dir.newFile("keys.ib2").apply { writeBytes(byteArrayOf(1, 2, 3)) }

    private fun process(
        source: File,
        target: File,
        policy: IB2LocalDatabaseTargetPolicy = IB2LocalDatabaseTargetPolicy.FAIL_IF_EXISTS,
        transform: (File) -> Unit = { it.appendBytes(byteArrayOf(9)) },
    ): Reason? = runBlocking {
        try {
            processor.process(source, target, policy, {}) { transform(it) }
            null
        } catch (e: IB2LocalDatabaseFileException) {
            e.reason
        }
    }

    private fun leftovers() = dir.root.list()!!.filter { it.endsWith(".tmp") }

    @Test
    fun changedCopyReplacesTargetAndSourceStays() {
        val source = source()
        val target = File(dir.root, "keys_v23.ib2")
        val stages = mutableListOf<IB2LocalDatabaseFileStage>()

        val result = runBlocking {
            processor.process(source, target, IB2LocalDatabaseTargetPolicy.FAIL_IF_EXISTS, { stages += it }) {
                it.appendBytes(byteArrayOf(9))
                it.length()
            }
        }

        assertEquals(target.absoluteFile, result.file)
        assertEquals(4L, result.value)
        assertArrayEquals(byteArrayOf(1, 2, 3), source.readBytes())
        assertArrayEquals(byteArrayOf(1, 2, 3, 9), target.readBytes())
        assertEquals(IB2LocalDatabaseFileStage.entries, stages)
        assertEquals(emptyList<String>(), leftovers())

        // Replacing is allowed only by the policy, and never while the target is open.
        assertEquals(Reason.TARGET_ALREADY_EXISTS, process(source, target))
        inUse += target.absoluteFile
        assertEquals(Reason.DATABASE_IN_USE, process(source, target, IB2LocalDatabaseTargetPolicy.REPLACE_EXISTING))
        inUse.clear()
        assertEquals(null, process(source, target, IB2LocalDatabaseTargetPolicy.REPLACE_EXISTING) { it.writeBytes(byteArrayOf(7)) })
        assertArrayEquals(byteArrayOf(7), target.readBytes())
    }

    @Test
    fun refusedOrFailedChangesLeaveNothing() {
        val source = source()
        val target = File(dir.root, "out.ib2")

        assertEquals(Reason.SOURCE_EQUALS_TARGET, process(source, File(dir.root, "./keys.ib2")))
        assertEquals(Reason.UNREADABLE_SOURCE, process(File(dir.root, "absent.ib2"), target))
        File(dir.root, "out.ib2-journal").writeText("")
        assertEquals(Reason.TARGET_HAS_JOURNAL, process(source, target))
        File(dir.root, "out.ib2-journal").delete()

        val failure = runCatching {
            runBlocking { processor.process(source, target, IB2LocalDatabaseTargetPolicy.FAIL_IF_EXISTS, {}) { error("broken") } }
        }.exceptionOrNull()
        assertEquals("broken", failure?.message)
        assertFalse(target.exists())
        assertArrayEquals(byteArrayOf(1, 2, 3), source.readBytes())
        assertEquals(emptyList<String>(), leftovers())
    }
}
