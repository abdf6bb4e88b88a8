package ru.sylarix.express.mvp.keys.keys.icode

import ru.sylarix.keys.Key

/**
 * ICode (ISO 15693) tag as kept in a key dump: the pages of 4 bytes, then the 8 byte UID (the key
 * code), then the lock flags of the pages, one bit each, page i at bit i % 8 of byte i / 8.
 * TagIT 256 keeps 12 pages the same way.
 */
class ICode private constructor(
    val code: ByteArray,
    val pages: List<ICodePage>
) {

    fun updateCode(newCode: ByteArray) {
        System.arraycopy(newCode, 0, code, 0, minOf(newCode.size, code.size))
    }

    fun updatePage(page: ByteArray, index: Int, isLocked: Boolean) {
        val target = pages[index]
        System.arraycopy(page, 0, target.page, 0, minOf(page.size, PAGE_SIZE))
        target.isLocked = isLocked
    }

    fun toByteArray(): ByteArray {
        val result = ByteArray(dumpLength(pages.size))
        pages.forEach { System.arraycopy(it.page, 0, result, it.index * PAGE_SIZE, PAGE_SIZE) }
        val codeOffset = pages.size * PAGE_SIZE
        System.arraycopy(code, 0, result, codeOffset, CODE_SIZE)
        val locksOffset = codeOffset + CODE_SIZE
        pages.forEach {
            if (it.isLocked) {
                val i = locksOffset + it.index / 8
                result[i] = (result[i].toInt() or (1 shl (it.index % 8))).toByte()
            }
        }
        return result
    }

    companion object {
        const val PAGE_SIZE = 4
        const val CODE_SIZE = 8

        /**
         * UID of a new tag: E0 (ISO 15693), 04 (NXP), serial zero.
         */
        private val DEFAULT_CODE = byteArrayOf(0xE0.toByte(), 0x04, 0, 0, 0, 0, 0, 0)

        fun dumpLength(pageCount: Int): Int = pageCount * PAGE_SIZE + CODE_SIZE + (pageCount + 7) / 8

        fun pageCount(key: Key): Int = when (key) {
            Key.ICode8 -> 8
            Key.ICode28 -> 28
            Key.ICode40 -> 40
            Key.ICode64 -> 64
            Key.ICode79 -> 79
            Key.TagIT256 -> 12
            Key.TagIT2048 -> 64
            else -> throw IllegalArgumentException("Not an ICode key: $key")
        }

        /**
         * Pages zero and unlocked, the default UID.
         */
        fun createDefaultICode(key: Key): ICode {
            val count = pageCount(key)
            return ICode(DEFAULT_CODE.copyOf(), List(count) { ICodePage(it, ByteArray(PAGE_SIZE), false) })
        }

        /**
         * Reads a dump; its length tells the number of pages.
         */
        fun createICodeFromDump(dump: ByteArray): ICode {
            val count = (1..MAX_PAGES).firstOrNull { dumpLength(it) == dump.size }
                ?: throw IllegalArgumentException("Wrong ICode dump size: ${dump.size}")
            val codeOffset = count * PAGE_SIZE
            val locksOffset = codeOffset + CODE_SIZE
            return ICode(
                dump.copyOfRange(codeOffset, locksOffset),
                List(count) {
                    ICodePage(
                        it,
                        dump.copyOfRange(it * PAGE_SIZE, (it + 1) * PAGE_SIZE),
                        (dump[locksOffset + it / 8].toInt() shr (it % 8)) and 1 == 1
                    )
                }
            )
        }

        private const val MAX_PAGES = 256
    }
}
