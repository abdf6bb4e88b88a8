/*
 * Breaks ties of another comparator by id, so equal items still get a fixed order.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.Sub

/** При равенстве по [previous] сравнивает по id. */
private class ThenByIdComparator(private val previous: Comparator<Sub>) : Comparator<Sub> {
    override fun compare(a: Sub, b: Sub): Int {
        val primary = previous.compare(a, b)
        if (primary != 0) return primary
        // A null id counts as 0. For example, two plans at an equal price with ids 7 and 3 sort
        // with 3 first.
        return compareValues(a.id ?: 0L, b.id ?: 0L)
    }
}
