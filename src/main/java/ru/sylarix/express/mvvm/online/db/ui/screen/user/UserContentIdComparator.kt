/*
 * Wraps another comparator and, only when it reports a tie, orders UserDatabase entries by
 * ascending database id.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.user

import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserDatabase

/** Breaks remaining ties by database id. */
class UserContentIdComparator<T>(
    internal val thisThenBy: java.util.Comparator<Any>,
) : java.util.Comparator<Any> {
    override fun compare(
        a: Any?,
        b: Any?,
    ): Int {
        val prev = thisThenBy.compare(a, b)
        // A nonzero result wins, so two owned entries with ids 7 and 3 put 3 first.
        return if (prev != 0) {
            prev
        } else {
            compareValues(
                (a as UserDatabase).database.id,
                (b as UserDatabase).database.id,
            )
        }
    }
}
