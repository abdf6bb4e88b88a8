package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import java.time.LocalDateTime

import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.Sub
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSub

/**
 * True, if [this] Sub является downgrade'ом от [current] — т.е. price ≤ current.sub.pricePerDayTokens,
 * и current ещё активен (`activeUntil > now` или `activeUntil` не задан). Если `current` null
 * или его цена 0 — downgrade не считаем.
 */
fun Sub.isDowngradeFrom(current: UserSub?, now: LocalDateTime = LocalDateTime.now()): Boolean {
    if (current == null) return false
    // A missing price counts as 0, so a free or unpriced current plan never yields a downgrade.
    val currentPrice = current.sub.pricePerDayTokens ?: 0L
    if (currentPrice == 0L) return false
    // isAfter is strict: activeUntil equal to now counts as expired.
    val active = current.activeUntil?.isAfter(now) ?: true
    // Equal price counts as a downgrade, and a candidate without a price counts as 0.
    return active && (pricePerDayTokens ?: 0L) <= currentPrice
}
