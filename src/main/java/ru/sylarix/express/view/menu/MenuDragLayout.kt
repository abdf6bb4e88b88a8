/*
 * Detects horizontal drags anywhere over this RelativeLayout, including over its children, and
 * reports them through DragCallback. A drag is started once, then sends each move's horizontal
 * offset from the down point, then is released on up or cancel. onInterceptTouchEvent takes the
 * gesture away from children once the movement passes touch slop and is more horizontal than
 * vertical, and after that onTouchEvent streams the offsets. With no callback set, nothing is
 * intercepted or claimed.
 */
package ru.sylarix.express.view.menu

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import kotlin.math.abs

class MenuDragLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RelativeLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    /**
     * True from onMenuDragStarted until onMenuDragReleased, so each of those is sent once per
     * gesture.
     */
    private var dragging = false
    private var dragCallback: DragCallback? = null

    interface DragCallback {
        fun onMenuDragStarted()
        fun onMenuDrag(deltaXPx: Float)
        fun onMenuDragReleased()
    }

    fun setDragCallback(callback: DragCallback?) {
        dragCallback = callback
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && dragCallback != null && isHorizontalDrag(ev)) {
                    dragging = true
                    dragCallback?.onMenuDragStarted()
                    // Returning true takes the rest of the gesture away from the children, which
                    // receive ACTION_CANCEL, and later moves arrive in onTouchEvent.
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
                // Claiming DOWN only when a callback exists lets this view receive the following
                // moves when no child took the touch.
                return dragCallback != null
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && dragCallback != null && isHorizontalDrag(ev)) {
                    dragging = true
                    dragCallback?.onMenuDragStarted()
                }
                if (dragging) {
                    // The offset is measured from the down point, not the previous move. For
                    // example, down at x=100 and a move to 160 gives 60.
                    dragCallback?.onMenuDrag(ev.x - downX)
                    return true
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            -> {
                // Released is reported only when a drag had started, so taps fall through to the
                // default handling.
                if (dragging) {
                    dragging = false
                    dragCallback?.onMenuDragReleased()
                    return true
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    private fun isHorizontalDrag(ev: MotionEvent): Boolean {
        val dx = ev.x - downX
        val dy = ev.y - downY
        // With a touch slop of 8 px, a move of dx 10 and dy 4 counts as horizontal, while dx 10
        // and dy 12 does not.
        return abs(dx) > touchSlop && abs(dx) > abs(dy)
    }
}
