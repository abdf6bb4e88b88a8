package net.talsaren.kitty.orm.annotations.table.index

import net.talsaren.kitty.orm.enums.AscDesc

/** One column of an index. */
@Retention(AnnotationRetention.RUNTIME)
annotation class INDEX_ENTRY(
    val name: String,
    val sortingOrder: AscDesc = AscDesc.ASCENDING
)
