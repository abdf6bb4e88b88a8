package ru.sylarix.express.mvp.device.smkey.cell

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * Grid of the SMKey memory cells that takes the height of all its rows instead of scrolling, so
 * it can sit in a scrolling screen.
 */
class WrappingCellGridView : GridView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The largest AT_MOST height lets the grid measure every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
