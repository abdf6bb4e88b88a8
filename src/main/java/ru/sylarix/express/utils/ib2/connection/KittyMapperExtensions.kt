/*
 * Runs a block against a mapper on the IO dispatcher while the caller suspends, and the block is
 * crossinline because it is invoked inside the withContext lambda.
 */
package ru.sylarix.express.utils.ib2.connection

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.talsaren.kitty.orm.KittyMapper

object KittyMapperExtensions {

    suspend inline fun <M : KittyMapper<*>, R> M.suspendable(crossinline block: M.() -> R): R {
        return withContext(Dispatchers.IO) { this@suspendable.block() }
    }
}
