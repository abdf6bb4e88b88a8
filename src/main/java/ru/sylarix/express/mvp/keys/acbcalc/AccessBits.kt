package ru.sylarix.express.mvp.keys.acbcalc

import android.content.Context
import java.text.MessageFormat
import ru.sylarix.express.R
import ru.sylarix.macc.BlockBits
import ru.sylarix.macc.CBits
import ru.sylarix.macc.TrailerBits

/**
 * The access conditions a Mifare Classic sector can be given, as offered by the calculator: the
 * eight C1C2C3 values of the sector trailer and of a data block, in the order of the Mifare
 * tables (000, 010, 100, 110, 001, 011, 101, 111; bits = C1 C2 C3 read as a number).
 */
object AccessBits {

    /**
     * Who is allowed an operation.
     */
    enum class Access { NEVER, KEY_A, KEY_B, KEY_AB }

    /**
     * Trailer condition: key A write, access bits read and write, key B read and write (key A is
     * never readable). warning: the access bits can no longer be written, the sector stays as set.
     */
    class TrailerPreset(
        val trailerBits: TrailerBits,
        val keyAWrite: Access,
        val bitsRead: Access,
        val bitsWrite: Access,
        val keyBRead: Access,
        val keyBWrite: Access
    ) {
        val warning: Boolean get() = bitsWrite == Access.NEVER

        private var text: String? = null

        /**
         * Description shown in the list, built once.
         */
        fun uiString(context: Context): String = text ?: MessageFormat.format(
            context.getString(R.string.mabc_trailer_item_pattern),
            accessName(context, keyAWrite),
            accessName(context, bitsRead),
            accessName(context, bitsWrite),
            accessName(context, keyBRead),
            accessName(context, keyBWrite)
        ).also { text = it }

        override fun toString(): String = text ?: trailerBits.toString()
    }

    /**
     * Data block condition: read, write, increment and decrement (with transfer and restore).
     * warning: the block can no longer be written.
     */
    class BlockPreset(
        val blockBits: BlockBits,
        val read: Access,
        val write: Access,
        val increment: Access,
        val decrement: Access
    ) {
        val warning: Boolean get() = write == Access.NEVER

        private var text: String? = null

        fun uiString(context: Context): String = text ?: MessageFormat.format(
            context.getString(R.string.mabc_block_item_pattern),
            accessName(context, read),
            accessName(context, write),
            accessName(context, increment),
            accessName(context, decrement)
        ).also { text = it }

        override fun toString(): String = text ?: blockBits.toString()
    }

    private fun accessName(context: Context, access: Access): String = when (access) {
        Access.NEVER -> context.getString(R.string.mabc_access_never)
        Access.KEY_A -> "A"
        Access.KEY_B -> "B"
        Access.KEY_AB -> "A|B"
    }

    /**
     * The bits C1 C2 C3 of a block as a number, C1 the high bit.
     */
    private fun cBits(value: Int): CBits = CBits(value and 4 != 0, value and 2 != 0, value and 1 != 0)

    val trailerPreset: List<TrailerPreset> = listOf(
        TrailerPreset(TrailerBits(cBits(0b000)), Access.KEY_A, Access.KEY_A, Access.NEVER, Access.KEY_A, Access.KEY_A),
        TrailerPreset(TrailerBits(cBits(0b010)), Access.NEVER, Access.KEY_A, Access.NEVER, Access.KEY_A, Access.NEVER),
        TrailerPreset(TrailerBits(cBits(0b100)), Access.KEY_B, Access.KEY_AB, Access.NEVER, Access.NEVER, Access.KEY_B),
        TrailerPreset(TrailerBits(cBits(0b110)), Access.NEVER, Access.KEY_AB, Access.NEVER, Access.NEVER, Access.NEVER),
        TrailerPreset(TrailerBits(cBits(0b001)), Access.KEY_A, Access.KEY_A, Access.KEY_A, Access.KEY_A, Access.KEY_A),
        TrailerPreset(TrailerBits(cBits(0b011)), Access.KEY_B, Access.KEY_AB, Access.KEY_B, Access.NEVER, Access.KEY_B),
        TrailerPreset(TrailerBits(cBits(0b101)), Access.NEVER, Access.KEY_AB, Access.KEY_B, Access.NEVER, Access.NEVER),
        TrailerPreset(TrailerBits(cBits(0b111)), Access.NEVER, Access.KEY_AB, Access.NEVER, Access.NEVER, Access.NEVER)
    )

    val blockPreset: List<BlockPreset> = listOf(
        BlockPreset(BlockBits(cBits(0b000)), Access.KEY_AB, Access.KEY_AB, Access.KEY_AB, Access.KEY_AB),
        BlockPreset(BlockBits(cBits(0b010)), Access.KEY_AB, Access.NEVER, Access.NEVER, Access.NEVER),
        BlockPreset(BlockBits(cBits(0b100)), Access.KEY_AB, Access.KEY_B, Access.NEVER, Access.NEVER),
        BlockPreset(BlockBits(cBits(0b110)), Access.KEY_AB, Access.KEY_B, Access.KEY_B, Access.KEY_AB),
        BlockPreset(BlockBits(cBits(0b001)), Access.KEY_AB, Access.NEVER, Access.NEVER, Access.KEY_AB),
        BlockPreset(BlockBits(cBits(0b011)), Access.KEY_B, Access.KEY_B, Access.NEVER, Access.NEVER),
        BlockPreset(BlockBits(cBits(0b101)), Access.KEY_B, Access.NEVER, Access.NEVER, Access.NEVER),
        BlockPreset(BlockBits(cBits(0b111)), Access.NEVER, Access.NEVER, Access.NEVER, Access.NEVER)
    )
}
