/*
 * ViewPager that, unless the styleable flag is set, makes its height that of its tallest child
 * measured without a height limit, and keeps the incoming height spec when no child has any
 * height.
 */
package ru.sylarix.express.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.res.use
import androidx.viewpager.widget.ViewPager
import ru.sylarix.express.R

class DynamicHeightViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    var useDefaultOnMeasure: Boolean

    init {
        useDefaultOnMeasure = context.obtainStyledAttributes(attrs, R.styleable.DynamicHeightViewPager, 0, 0)
            .use {
                try {
                    // Index 0 is the first attribute of the DynamicHeightViewPager styleable; a
                    // failed read is printed and treated as false.
                    it.getBoolean(0, false)
                } catch (t: Throwable) {
                    t.printStackTrace()
                    false
                }
            }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (useDefaultOnMeasure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Each child gets the pager's own width spec and an unspecified height, so it reports
            // its full content height.
            child.measure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            val h = child.measuredHeight
            if (h > height) height = h
        }

        // Example: children of 120 and 300 px give an exact 300 px spec; with no children, or only
        // zero-height ones, the parent's spec is passed on.
        val cmh =
            if (height != 0) MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) else heightMeasureSpec

        super.onMeasure(widthMeasureSpec, cmh)
    }
}
