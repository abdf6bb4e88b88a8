/*
 * NestedScrollView that, on every touch event it gets, asks its parents not to intercept, so an
 * enclosing scrolling container cannot take over the gesture.
 */
package ru.sylarix.express.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class MotionDispatcherScrollView : NestedScrollView {
    /**
     * A null context throws NullPointerException here, at construction.
     */
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context!!, attrs, defStyleAttr)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }
}
