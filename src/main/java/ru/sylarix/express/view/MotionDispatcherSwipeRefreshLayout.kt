package ru.sylarix.express.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View.MeasureSpec
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * A pull-to-refresh layout that keeps its touches: scrolling parents may not take a drag from it.
 */
class MotionDispatcherSwipeRefreshLayout : SwipeRefreshLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /** The refresh circle, the one child SwipeRefreshLayout adds itself. */
    private val circle = getChildAt(0)

    /**
     * In a scrolling parent (no height given) it is as tall as its content: SwipeRefreshLayout
     * takes the height it is given, none there, so the device status inside it was not shown.
     * So it is where its height is wrap_content too (at most the room given): else it took all of
     * it, and the smart key's last-key panel below the iKey status had none.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        val wrap = mode == MeasureSpec.AT_MOST && layoutParams.height == LayoutParams.WRAP_CONTENT
        if (mode != MeasureSpec.UNSPECIFIED && !wrap || childCount < 2) {
            return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        // The content is the child that is not the refresh circle, which a touch brings to the front.
        val content = (0 until childCount).map(::getChildAt).first { it !== circle }
        measureChild(content, widthMeasureSpec, heightMeasureSpec)
        val height = content.measuredHeight + paddingTop + paddingBottom
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(resolveSize(height, heightMeasureSpec), MeasureSpec.EXACTLY))
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }
}
