/*
 * Chains onto thisThenBy and, on a tie, compares lowercased database names with the supplied
 * comparator, so names differing only in case tie at this step.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.user

import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserDatabase

/** Breaks ties by comparing the lowercased database names. */
class UserContentNameComparator<T>(
    internal val thisThenBy: java.util.Comparator<Any>,
    internal val comparator: java.util.Comparator<Any?>,
) : java.util.Comparator<Any> {
    override fun compare(
        a: Any?,
        b: Any?,
    ): Int {
        val previousCompare = thisThenBy.compare(a, b)
        return if (previousCompare != 0) {
            previousCompare
        } else {
            // A null name stays null after ?.lowercase(), so the supplied comparator decides where
            // unnamed databases go, and "Beta" against "alpha" compares "beta" with "alpha".
            comparator.compare(
                (a as UserDatabase).database.name?.lowercase(),
                (b as UserDatabase).database.name?.lowercase(),
            )
        }
    }
}
