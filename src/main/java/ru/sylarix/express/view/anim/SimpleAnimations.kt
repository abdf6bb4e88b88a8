/*
 * Gives a two-part button press feedback with centre-pivoted view animations: on touch down the
 * background shrinks and the icon grows, and on release or cancel both scale back over a shorter
 * time. A click fires only after a real release, once the background finishes scaling back.
 */
package ru.sylarix.express.view.anim

import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

object SimpleAnimations {
    fun View.animateScale(fromScale: Float, toScale: Float, duration: Long = 200, onEnd: (() -> Unit)? = null) {
        ScaleAnimation(
            fromScale, toScale,
            fromScale, toScale,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            this.duration = duration
            // Keeps the end scale after the animation, so the pressed look holds until the release
            // animation replaces it.
            fillAfter = true
            setAnimationListener(object: Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation?) {}
                override fun onAnimationRepeat(p0: Animation?) {}
                override fun onAnimationEnd(p0: Animation?) {
                    onEnd?.invoke()
                }
            })
        }.also { anim ->
            startAnimation(anim)
        }
    }

    fun applyTwoPartsIconAnimationListener(bg: View, icon: View) {
        bg.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    bg.animateScale(1f, 0.9f, 250)
                    icon.animateScale(1f, 1.3f, 250)
                    v.isPressed = true
                    icon.isPressed = true
                    // Returning true on ACTION_DOWN makes later events of the same gesture reach
                    // this listener.
                    true
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    bg.animation?.cancel()
                    icon.animation?.cancel()

                    val isUp = event.action == MotionEvent.ACTION_UP
                    bg.animateScale(0.9f, 1f, 150) {
                        if (isUp) {
                            // Runs after the 150 ms return ends; a cancelled gesture never clicks.
                            v.performClick()
                        }
                    }
                    icon.animateScale(1.3f, 1f, 150)
                    v.isPressed = false
                    icon.isPressed = false
                    true
                }
                else -> false
            }
        }
    }
}
