/*
 * Holds one 4-byte page of an ICode dump, together with its position and lock flag.
 */
package ru.sylarix.express.mvp.keys.keys.icode

data class ICodePage(
    val index: Int,
    val page: ByteArray,
    var isLocked: Boolean
) {

    /**
     * Rejects any page that is not exactly 4 bytes; for example, a 3-byte array throws
     * IllegalArgumentException.
     */
    init {
        require(page.size == 4) { "Wrong page size: ${page.size}" }
    }

    /**
     * Compares the page bytes by content, because a data class would otherwise compare ByteArray
     * by identity; hashCode follows the same rule.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ICodePage
        if (index != other.index) return false
        if (!page.contentEquals(other.page)) return false
        return isLocked == other.isLocked
    }

    override fun hashCode(): Int {
        var result = index
        result = 31 * result + page.contentHashCode()
        result = 31 * result + isLocked.hashCode()
        return result
    }
}
