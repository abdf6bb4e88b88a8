package ru.sylarix.express.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import kotlin.math.min

import ru.sylarix.express.R

/**
 * this layout will force to draw only one [View] inside it, on the center
 *
 * Ratio is a multiplier for frame minSize of height/width to draw child view
 * (example: ratio = 0.8 will draw child view 20% smaller,
 * then minSize of frame height/width), but not smaller than minChildSize
 *
 * If frame minSize <= minChildSize - dont use ratio, child view takes the whole frame minSize
 */
class TwoPartButtonFrameLayout: FrameLayout {
    private var childView: View? = null
    private var childSizeRatio: Float
    private var minChildSizePx: Float

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        // Falls back to 48dp converted to pixels for the current display, and to a ratio of 0.8,
        // when the attributes are not set.
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.TwoPartButtonFrameLayout, defStyleAttr, 0)
        minChildSizePx = ta.getDimension(R.styleable.TwoPartButtonFrameLayout_minChildSize,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, DEFAULT_MIN_SIZE_DP, resources.displayMetrics))
        childSizeRatio = ta.getFloat(R.styleable.TwoPartButtonFrameLayout_childSizeRatio, DEFAULT_RATIO)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        // More than one child fails on every measure pass instead of being silently ignored.
        if (childCount > 1) {
            throw IllegalStateException("TwoPartButtonFrameLayout supports only one child!")
        }
        // With no child, getChildAt(0) is null, so childView stays null and only the frame is
        // sized.
        childView = getChildAt(0)?.also { child ->
            val minSize = min(width, height).toFloat()
            val ratioSize = childSizeRatio * minSize
            // Example with minChildSizePx = 144: frame 300x400 gives 240; frame 160x200 gives 144;
            // frame 100x200 gives 100, the whole short side.
            val finalSize = (if (ratioSize < minChildSizePx) minChildSizePx else ratioSize)
                .let { s -> if (minSize > minChildSizePx) s else minSize }
            // Both specs are EXACTLY the same value, so the child is always square; the size is
            // truncated to whole pixels.
            val finalSizeSpec = MeasureSpec.makeMeasureSpec(finalSize.toInt(), MeasureSpec.EXACTLY)
            child.measure(finalSizeSpec, finalSizeSpec)
        }
        // This replaces the size super set, using the spec sizes whatever their mode.
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // super places the child by its own rules first; the call below then overrides that
        // position to centre it.
        super.onLayout(changed, left, top, right, bottom)
        childView?.apply {
            val w = measuredWidth
            val h = measuredHeight
            val parentWidth = this@TwoPartButtonFrameLayout.measuredWidth
            val parentHeight = this@TwoPartButtonFrameLayout.measuredHeight
            // Integer halves, e.g. parent 300 and child 240 give 30..270.
            this.layout((parentWidth-w)/2, (parentHeight-h)/2,
                (parentWidth+w)/2, (parentHeight+h)/2)
        }
    }

    companion object {
        private const val DEFAULT_MIN_SIZE_DP = 48f
        private const val DEFAULT_RATIO = 0.8f
    }

}
