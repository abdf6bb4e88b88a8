package ru.sylarix.express.view

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View

/**
 * Repeats a click while the view is held: [clickListener] runs on touch down, again after
 * [initialInterval] ms and then every [normalInterval] ms until the touch ends.
 */
class RepeatListener(
    private val initialInterval: Int,
    private val normalInterval: Int,
    private val clickListener: (View) -> Unit
) : View.OnTouchListener {

    private val handler = Handler(Looper.getMainLooper())
    private var touchedView: View? = null

    private val repeat: Runnable = object : Runnable {
        override fun run() {
            val view = touchedView ?: return
            if (!view.isEnabled) {
                stop()
                return
            }
            handler.postDelayed(this, normalInterval.toLong())
            clickListener(view)
        }
    }

    init {
        require(initialInterval >= 0 && normalInterval >= 0) { "negative interval" }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                handler.removeCallbacks(repeat)
                touchedView = view
                handler.postDelayed(repeat, initialInterval.toLong())
                view.isPressed = true
                clickListener(view)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                stop()
                return true
            }
        }
        return false
    }

    private fun stop() {
        handler.removeCallbacks(repeat)
        touchedView?.isPressed = false
        touchedView = null
    }
}
