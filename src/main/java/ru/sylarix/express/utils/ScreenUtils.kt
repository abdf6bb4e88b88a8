/*
 * Reads the default display's metrics once, when the object is built, and serves screen sizes and
 * density from that snapshot. getScale instead asks the window manager for the current display
 * width on each call. calculateOptimalWidth takes the snapshot width, subtracts the given panel
 * widths, and measures the text in an off-screen TextView at each candidate size to pick the
 * largest one that fits. The companion converts between dp and px using the horizontal physical
 * dpi.
 */
package ru.sylarix.express.utils

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import kotlin.math.roundToInt

/**
 * Отвечает за вычисление разрешения экрана на основе [Context.WINDOW_SERVICE].
 */
class ScreenUtils(var ctx: Context) {

    /**
     * Assigned only in init, so every getter reflects the display at construction time and never
     * refreshes.
     */
    private var metrics: DisplayMetrics

    init{
        val wm = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay

        metrics = DisplayMetrics()
        display.getMetrics(metrics)
    }

    val height: Int
        get() {
            return metrics.heightPixels
        }
    val width: Int
        get() {
            return metrics.widthPixels
        }
    val realHeight: Int
        get() {
            // Integer division of pixels by the density bucket drops the fraction, e.g. 1920 / 480
            // = 4.
            return (metrics.heightPixels / metrics.densityDpi)
        }
    val realWidth: Int
        get() {
            return (metrics.widthPixels / metrics.densityDpi)
        }
    val density: Int
        get() {
            return metrics.densityDpi
        }

    /**
     * Функция для расчета масштаба экрана
     * @param picWidth - ширина элементов
     * @return - щначения в процентрахj
     */
    fun getScale(picWidth: Int): Int{

        val wm = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        // Width as a percentage of picWidth, e.g. 1080 / 540 * 100 = 200; a picWidth of 0 gives
        // Infinity, which toInt turns into Int.MAX_VALUE.
        return (display.width.toDouble() / picWidth * 100).toInt()
    }

    /**
     * Рассчитать оптимальный размер текста
     * @param activity Активность
     * @param targetText Баркод текст
     * @param textSizesSPAscending Размеры в SP (предпочтительно чтобы были отсортированы)
     * @param typeface Тайпфейс текста
     * @param textPaddingPX Паддинг для текста, если есть
     * @param minusPanelsPxWidth Ширины панелей/отступов в пикселях, вычитаемые из ширины экрана
     * @return Возвращает оптимальный размер текста в текущей тайпфейсе
     */

    fun calculateOptimalWidth(
        activity: Activity,
        targetText: String,
        textSizesSPAscending: FloatArray,
        typeface: Typeface,
        textPaddingPX: Int,
        vararg minusPanelsPxWidth: Int
    ): Float {

        // Every vararg width is subtracted from the snapshot width, e.g. 1080 - 48 - 48 = 984.
        var targetFitWidth = this.width
        for (subtractionPX in minusPanelsPxWidth) targetFitWidth -= subtractionPX
        val viewgroupTestLayoutWidthPX = 2 * targetFitWidth

        // Throws IllegalArgumentException when the panels use up the whole width.
        require(targetFitWidth > 0) { "After removing all panels/margins target size is 0 or lower!" }

        // An empty array throws here; the first size is returned even if it does not fit.
        var currentSp = textSizesSPAscending[0]
        for (spSize in textSizesSPAscending) {
            // Returns the last size that fit before the first overflow, e.g. sizes 12, 14, 16
            // measuring 900, 970, 1010 against 984 give 14.
            if (targetText.calculateTextWidth(
                    spSize,
                    viewgroupTestLayoutWidthPX,
                    typeface,
                    textPaddingPX,
                    activity
                ) > targetFitWidth
            ) return currentSp else currentSp = spSize
        }

        return currentSp
    }

    /**
     * Рассчитать ширину ТекстВью
     */

    fun CharSequence.calculateTextWidth(textSizeSP: Float, areaWidthPX: Int,
                           typeface: Typeface, textPaddingPX: Int, context: Context): Int {
        val tv = TextView(context)
        // Padding is set on left, right and bottom only; the measured width includes both
        // horizontal paddings.
        tv.setPadding(textPaddingPX, 0, textPaddingPX, textPaddingPX)
        tv.typeface = typeface

        tv.setText(this, TextView.BufferType.SPANNABLE)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSP)
        // The AT_MOST bound is double areaWidthPX, so from calculateOptimalWidth it is four times
        // the fit width.
        tv.measure(
            View.MeasureSpec.makeMeasureSpec(areaWidthPX * 2,
            View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return tv.measuredWidth

    }

    companion object{
        fun dpToPx(ctx: Context, dp : Int): Int{
            // Scale is xdpi / 160, e.g. xdpi 320 gives 2, so 24 dp becomes 48 px.
            val density = ctx.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
            return (dp * density).roundToInt();
        }

        fun pxToDp(ctx: Context, px : Int): Int{
            val density = ctx.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
            return (px / density).roundToInt();
        }
    }
}
