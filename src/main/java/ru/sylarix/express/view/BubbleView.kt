/*
 * Draws a rounded speech bubble with an upward arrow behind its child views, filling and
 * optionally stroking one path rebuilt on every onDraw. Top padding reserves room for the arrow so
 * the children sit below it; it is computed once in init from the initial arrowHeight. The child
 * with id bubble_text_view, found after inflation, receives the text, text color and text size.
 * Style setters update the paints and invalidate, but arrowWidth, arrowHeight and cornerRadius are
 * plain fields and take effect only on the next redraw.
 */
package ru.sylarix.express.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.TextView
import ru.sylarix.express.R

class BubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val bubblePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    private val arrowPath = Path()

    /**
     * These defaults are converted from dp to pixels once, at construction, using the display
     * density.
     */
    var arrowWidth: Float = dpToPx(32f)
    var arrowHeight: Float = dpToPx(20f)
    var cornerRadius: Float = dpToPx(16f)



    // Смещение центра стрелки по X в пикселях; при 0 стрелка рисуется по центру
    var arrowCenterXOffset: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    fun setText(message: CharSequence) {
        // Does nothing until onFinishInflate has found the text child, for example when the view
        // is built in code without that child.
        textView?.text = message
    }

    /**
     * Цвет заливки баббла. При изменении вызывает перерисовку View.
     */
    var bubbleBackgroundColor: Int = Color.WHITE
        set(value) {
            field = value
            bubblePaint.color = value
            invalidate()
        }

    /**
     * Цвет обводки баббла. При изменении вызывает перерисовку View.
     */
    var bubbleBorderColor: Int = Color.BLACK
        set(value) {
            field = value
            borderPaint.color = value
            invalidate()
        }

    /**
     * Ширина обводки баббла. При изменении вызывает перерисовку View.
     */
    var borderWidth: Float = dpToPx(1f)
        set(value) {
            field = value
            borderPaint.strokeWidth = value
            invalidate()
        }

    private var textView: TextView? = null

    var bubbleTextColor: Int = Color.BLACK
        set(value) {
            field = value
            textView?.setTextColor(value)
        }

    var bubbleTextSize: Float = 12f
        set(value) {
            field = value
            textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, value)
        }

    init {
        // FrameLayout skips onDraw by default, so this flag is needed for the bubble path to be
        // drawn at all.
        setWillNotDraw(false)
        bubblePaint.color = bubbleBackgroundColor
        // Property initializers bypass the setters, so the fill color and stroke width are copied
        // into the paints here; the border color and the text color and size are applied only once
        // their setters run.
        borderPaint.strokeWidth = borderWidth

        // Сверху к отступу добавляется высота стрелки
        val pLeftRight = dpToPx(6f).toInt()
        val pBottom = dpToPx(6f).toInt()
        // Example: at a density of 2, pBottom is 12 px and arrowHeight is 40 px, so the top
        // padding is 52 px.
        val pTop = arrowHeight.toInt() + pBottom
        setPadding(pLeftRight, pTop, pLeftRight, pBottom)
    }

    // Вызывается после инфлейта layout-файла
    override fun onFinishInflate() {
        super.onFinishInflate()

        textView = findViewById(R.id.bubble_text_view)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val w = measuredWidth
        val h = measuredHeight
        setMeasuredDimension(w, h)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = width.toFloat()
        val height = height.toFloat()
        // Every edge is inset by half the stroke so the stroke, which is centered on the path,
        // stays inside the view; the arrow tip then lands at pBottom plus half the stroke from the
        // top.
        val top = paddingTop.toFloat() + borderWidth / 2
        val bottom = height - borderWidth / 2
        val left = borderWidth / 2
        val right = width - borderWidth / 2

        // Only a positive offset is used, clamped so the arrow base stays between the rounded
        // corners. Example: width 200, cornerRadius 16, arrowWidth 32 and border 1 give a range of
        // 32.5 to 167.5, so an offset of 190 is drawn at 167.5.
        val arrowCenterX = if (arrowCenterXOffset > 0f) {
            val min = left + cornerRadius + arrowWidth / 2
            val max = right - cornerRadius - arrowWidth / 2
            arrowCenterXOffset.coerceIn(min, max)
        } else {
            width / 2f
        }

        arrowPath.reset()
        // The path starts at the end of the top-left corner and runs clockwise, rising to the
        // arrow tip partway along the top edge; each corner is a quadratic curve whose control
        // point is the square corner.
        arrowPath.moveTo(left + cornerRadius, top)
        arrowPath.lineTo(arrowCenterX - arrowWidth / 2, top)
        arrowPath.lineTo(arrowCenterX, top - arrowHeight)
        arrowPath.lineTo(arrowCenterX + arrowWidth / 2, top)
        arrowPath.lineTo(right - cornerRadius, top)
        arrowPath.quadTo(right, top, right, top + cornerRadius)
        arrowPath.lineTo(right, bottom - cornerRadius)
        arrowPath.quadTo(right, bottom, right - cornerRadius, bottom)
        arrowPath.lineTo(left + cornerRadius, bottom)
        arrowPath.quadTo(left, bottom, left, bottom - cornerRadius)
        arrowPath.lineTo(left, top + cornerRadius)
        arrowPath.quadTo(left, top, left + cornerRadius, top)
        arrowPath.close()

        // Рисуем заливку и обводку (если ширина обводки > 0)
        canvas.drawPath(arrowPath, bubblePaint)
        if (borderWidth > 0f) {
            canvas.drawPath(arrowPath, borderPaint)
        }
    }

    private fun dpToPx(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}
