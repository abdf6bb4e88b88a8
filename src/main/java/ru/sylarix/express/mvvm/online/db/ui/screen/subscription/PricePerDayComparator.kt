package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.Sub

/** Сортировка по цене за сутки (дешёвые первыми). */
private class PricePerDayComparator : Comparator<Sub> {
    /**
     * A null price counts as 0, so plans without a price sort together with free plans at the
     * front. Equal prices return 0 and are resolved by the caller.
     */
    override fun compare(a: Sub, b: Sub): Int =
        compareValues(a.pricePerDayTokens ?: 0L, b.pricePerDayTokens ?: 0L)
}
