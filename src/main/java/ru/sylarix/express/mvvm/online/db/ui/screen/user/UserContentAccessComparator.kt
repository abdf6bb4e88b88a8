/*
 * Ranks UserDatabase entries only by ownership, so comparators chained after this one set the
 * order within each group.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.user

import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserDatabase

/** Owned databases sort first. */
class UserContentAccessComparator<T> : java.util.Comparator<Any> {
    /**
     * Owners map to false, and compareValues puts false before true.
     */
    override fun compare(
        a: Any?,
        b: Any?,
    ): Int =
        compareValues(
            a = (a as UserDatabase).accessLevel != AccessLevel.OWNER,
            b = (b as UserDatabase).accessLevel != AccessLevel.OWNER,
        )
}
