/*
 * Animates the plan rail's scroll to the offset of the tile at index, which is computed from the
 * index and the density.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.unit.Density

/** Анимированно прокручивает ленту к смещению [index]-го тайла. */
private class PlanRailScrollEffect(
    private val scrollState: ScrollState,
    private val index: Int,
    private val density: Density,
) {
    /**
     * Suspends until the animation ends or is cancelled.
     */
    suspend operator fun invoke() {
        scrollState.animateScrollTo(planRailOffsetOf(density, index))
    }
}
