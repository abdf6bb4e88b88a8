/*
 * Moves a side menu between rail, expanded and hidden states by setting the container's layout
 * width, cross-fading the rail and drawer views, fading an optional shadow and shifting an
 * optional push target by the same width. animateTo runs one ValueAnimator from the current width
 * and alphas to the target, and finish then records the state and hides the faded-out view. dragTo
 * sets intermediate widths directly for gestures, and settle snaps to whichever of rail or
 * expanded is nearer. animateTo, dragTo and cancel each cancel the running animator first, so only
 * one animation drives the views.
 */
package ru.sylarix.express.view.menu

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View

class CrossfadeMenuAnimator(
    private val menuContainer: View,
    private val railView: View,
    private val drawerView: View,
    private val shadowView: View?,
    private val pushTarget: View?,
    private val scrimView: View?,
    override val railWidthPx: Int,
    override val drawerWidthPx: Int,
    private val durationMs: Long = DEFAULT_DURATION
) : MenuAnimator {

    companion object {
        const val DEFAULT_DURATION = 250L
    }

    /**
     * Changes only in finish, so during an animation or after a cancel it still holds the last
     * settled state.
     */
    override var currentState: MenuVisualState = MenuVisualState.RAIL
        private set
    private var animator: ValueAnimator? = null

    /**
     * This is the measured width, which can lag behind the layoutParams width that setWidth writes
     * until the next layout pass.
     */
    override val currentWidthPx: Int
        get() = menuContainer.width

    override fun animateTo(state: MenuVisualState, animate: Boolean) {
        // Cancelling a running ValueAnimator still calls onAnimationEnd, which then leaves the
        // current values in place so the new animation starts from them.
        animator?.cancel()
        // The content width is applied at once rather than animated; only the translation of
        // pushTarget follows the menu.
        applyContentWidth(state)
        val targetWidth = widthFor(state)
        val targetRailAlpha = if (state == MenuVisualState.EXPANDED) 0f else 1f
        val targetDrawerAlpha = if (state == MenuVisualState.EXPANDED) 1f else 0f
        // Shadow fades out only when the menu is hidden.
        val targetShadowAlpha = if (state == MenuVisualState.HIDDEN) 0f else 1f
        scrimView?.visibility = if (state == MenuVisualState.EXPANDED) View.VISIBLE else View.GONE

        // Both views stay visible while they cross-fade; finish hides the one that ended
        // transparent.
        railView.visibility = View.VISIBLE
        drawerView.visibility = View.VISIBLE

        if (animate.not()) {
            setWidth(targetWidth)
            railView.alpha = targetRailAlpha
            drawerView.alpha = targetDrawerAlpha
            shadowView?.alpha = targetShadowAlpha
            finish(state)
            return
        }

        // Before the first layout the width is 0, so the start falls back to the settled state's
        // width; for example, with RAIL it starts from railWidthPx.
        val startWidth = if (menuContainer.width > 0) menuContainer.width else widthFor(currentState)
        val startRailAlpha = railView.alpha
        val startDrawerAlpha = drawerView.alpha
        val startShadowAlpha = shadowView?.alpha ?: 0f

        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = durationMs
            addUpdateListener {
                // Example: startWidth 72, targetWidth 300, fraction 0.5 gives a width of 186.
                val fraction = it.animatedFraction
                setWidth(lerpInt(startWidth, targetWidth, fraction))
                railView.alpha = lerp(startRailAlpha, targetRailAlpha, fraction)
                drawerView.alpha = lerp(startDrawerAlpha, targetDrawerAlpha, fraction)
                shadowView?.alpha = lerp(startShadowAlpha, targetShadowAlpha, fraction)
            }
            addListener(object : Animator.AnimatorListener {
                // On cancel, onAnimationCancel runs before onAnimationEnd, and this flag makes the
                // end handler return early. The views then stay where they were stopped, and
                // currentState is left unchanged.
                private var canceled = false
                override fun onAnimationStart(animation: Animator) = Unit
                override fun onAnimationEnd(animation: Animator) {
                    if (canceled) return
                    setWidth(targetWidth)
                    railView.alpha = targetRailAlpha
                    drawerView.alpha = targetDrawerAlpha
                    shadowView?.alpha = targetShadowAlpha
                    finish(state)
                }

                override fun onAnimationCancel(animation: Animator) {
                    canceled = true
                }
                override fun onAnimationRepeat(animation: Animator) = Unit
            })
            start()
        }
    }

    override fun dragTo(widthPx: Int) {
        animator?.cancel()
        // Example with rail 72 and drawer 300: a drag to 400 becomes 300, and a drag to 10 becomes
        // 72.
        val clampedWidth = widthPx.coerceIn(railWidthPx, drawerWidthPx)
        railView.visibility = View.VISIBLE
        drawerView.visibility = View.VISIBLE
        shadowView?.visibility = View.VISIBLE
        // Scrim is shown only in the EXPANDED state; keep it hidden while dragging.
        scrimView?.visibility = View.GONE
        setWidth(clampedWidth)
        // Example: width 186 gives (186-72)/228 = 0.5, so both views are at half alpha. When the
        // two widths are equal, the divisor falls back to 1 and the numerator is 0.
        val fraction = ((clampedWidth - railWidthPx).toFloat() /
                ((drawerWidthPx - railWidthPx).takeIf { it != 0 } ?: 1)).coerceIn(0f, 1f)
        railView.alpha = 1f - fraction
        drawerView.alpha = fraction
        shadowView?.alpha = 1f
    }

    override fun settle(animate: Boolean) {
        // Integer midpoint: 72 and 300 give 186, and a width of exactly 186 settles EXPANDED.
        // HIDDEN is never chosen here.
        val midpoint = (railWidthPx + drawerWidthPx) / 2
        animateTo(
            if (menuContainer.width >= midpoint) MenuVisualState.EXPANDED else MenuVisualState.RAIL,
            animate
        )
    }

    override fun cancel() {
        // The views keep whatever width and alpha the animation had reached.
        animator?.cancel()
        animator = null
    }

    private fun finish(state: MenuVisualState) {
        currentState = state
        when (state) {
            // For HIDDEN only the drawer is hidden; the rail stays visible inside the zero-width
            // container.
            MenuVisualState.RAIL -> drawerView.visibility = View.GONE
            MenuVisualState.EXPANDED -> railView.visibility = View.GONE
            MenuVisualState.HIDDEN -> drawerView.visibility = View.GONE
        }
        shadowView?.visibility = if (state == MenuVisualState.HIDDEN) View.GONE else View.VISIBLE
    }

    private fun widthFor(state: MenuVisualState): Int =
        when (state) {
            MenuVisualState.RAIL -> railWidthPx
            MenuVisualState.EXPANDED -> drawerWidthPx
            MenuVisualState.HIDDEN -> 0
        }

    /**
     * layoutParams are reassigned only when the width changes, which avoids a relayout request on
     * frames that keep the same width. The translation is always set, so pushTarget sits at the
     * menu's right edge.
     */
    private fun setWidth(px: Int) {
        val params = menuContainer.layoutParams
        if (params.width != px) {
            params.width = px
            menuContainer.layoutParams = params
        }
        pushTarget?.translationX = px.toFloat()
    }

    /**
     * Pins [pushTarget]'s width to its parent's width, minus the rail width
     * unless the menu is hidden. Does nothing while the parent has no width yet.
     */
    private fun applyContentWidth(state: MenuVisualState) {
        val target = pushTarget ?: return
        val parent = target.parent as? View ?: return
        val parentWidth = parent.width
        if (parentWidth == 0) return
        // Example: a parent of 1080 with a rail of 72 gives 1008.
        val width = if (state == MenuVisualState.HIDDEN) parentWidth else parentWidth - railWidthPx
        val params = target.layoutParams
        if (params.width != width) {
            params.width = width
            target.layoutParams = params
        }
    }

    private fun lerp(start: Float, end: Float, fraction: Float): Float {
        return start + (end - start) * fraction
    }

    private fun lerpInt(start: Int, end: Int, fraction: Float): Int {
        // toInt truncates, so 72 to 300 at fraction 0.999 gives 299; onAnimationEnd then sets the
        // exact target.
        return (start + (end - start) * fraction).toInt()
    }
}
