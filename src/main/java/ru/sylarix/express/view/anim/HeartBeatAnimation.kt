package ru.sylarix.express.view.anim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * - Beat: Enlarging then narrowing
 * - Heartbeat = UpDownUpDownPause = {Enlarging, Narrowing, Enlarging, Narrowing, Pause}
 *
 * If heartbeat was interrupted - view state = default state
 *
 * @param [beatDurationMillis] duration of enlarging + narrowing
 * @param [pauseDurationBetweenBeatsMillis] pause between each heartbeat
 * @param [isAnimating] provide start/stop param from another view
 * @param [scaleFactor] maximum scale of the view during a beat
 */
class HeartBeatAnimation(
    private val view: View,
    private val lifecycleOwner: LifecycleOwner,
    private val isAnimating: LiveData<Boolean>,
    private val scaleFactor: Float = 1.4f,
    private val beatDurationMillis: Long = 600L,
    private val pauseDurationBetweenBeatsMillis: Long = 4000L,
) : DefaultLifecycleObserver {
    private var animatorSet: AnimatorSet? = null
    private var isAnimationRunning = false
    private var observer: Observer<Boolean>? = null

    /**
     * Registering here makes onStart, onResume, onStop and onDestroy drive start, restart, stop
     * and cleanup.
     */
    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    fun animStart() {
        // The flag turns true only in onAnimationStart, so a repeat call while a cycle runs does
        // nothing.
        if (isAnimationRunning) return
        // Cancels any earlier set and restores scale 1 before a new set is built.
        animStop()

        // Enlarge animator (first beat)
        val enlargeAnimator1 = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, scaleFactor),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, scaleFactor)
        ).apply {
            // Each half-beat is half the beat, e.g. 600 ms gives 300 ms; a full cycle is 2 × 600 +
            // 4000 = 5200 ms.
            duration = beatDurationMillis / 2
            interpolator = AccelerateInterpolator()
        }

        // Another enlargement animator (second beat)
        val enlargeAnimator2 = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, scaleFactor),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, scaleFactor)
        ).apply {
            duration = beatDurationMillis / 2
            interpolator = AccelerateInterpolator()
        }

        // Shrink 1
        val shrinkAnimator1 = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, scaleFactor, 1.0f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleFactor, 1.0f)
        ).apply {
            duration = beatDurationMillis / 2
            interpolator = DecelerateInterpolator()
        }

        // Shrink 2
        val shrinkAnimator2 = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, scaleFactor, 1.0f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleFactor, 1.0f)
        ).apply {
            duration = beatDurationMillis / 2
            interpolator = DecelerateInterpolator()
        }

        // Pause between heartbeats
        val pauseAnimator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.0f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.0f)
        ).apply {
            // Holds scale at 1 so the set lasts through the pause before it ends and restarts.
            duration = pauseDurationBetweenBeatsMillis
        }

        // Create an animation set with the correct order
        animatorSet = AnimatorSet().apply {
            playSequentially(
                enlargeAnimator1,
                shrinkAnimator1,
                enlargeAnimator2,
                shrinkAnimator2,
                pauseAnimator
            )

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    isAnimationRunning = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    isAnimationRunning = false
                    // Restart only if the isAnimating flag is still set to true and the owner is resumed
                    if (isAnimating.value == true &&
                        lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        // Restarts the same set, which loops the heartbeat without building new
                        // animators.
                        animation.start()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    isAnimationRunning = false
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }

        animatorSet?.start()
    }

    fun animStop() {
        // Cancelling fires onAnimationCancel, which clears isAnimationRunning.
        animatorSet?.cancel()
        resetViewState()
    }

    private fun resetViewState() = view.apply {
        scaleX = 1.0f
        scaleY = 1.0f
    }

    override fun onStart(owner: LifecycleOwner) {
        // Drops the observer from an earlier start so repeated starts do not register it twice.
        observer?.let { isAnimating.removeObserver(it) }
        observer = Observer { isAnimating ->
            if (isAnimating) animStart() else animStop()
        }
        // Tied to lifecycleOwner, so the current value is delivered once active and starts or
        // stops the animation.
        this.isAnimating.observe(lifecycleOwner, observer!!)
    }

    override fun onResume(owner: LifecycleOwner) {
        // A cycle that ended while paused did not restart, so resume it here if still requested.
        if (isAnimating.value == true) animStart()
    }

    override fun onStop(owner: LifecycleOwner) {
        // Observing stops here, so value changes while stopped do not restart it.
        observer?.let { isAnimating.removeObserver(it) }
        animStop()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Unregisters from the lifecycle so this object is not called after destroy.
        owner.lifecycle.removeObserver(this)
        animStop()
    }
}
