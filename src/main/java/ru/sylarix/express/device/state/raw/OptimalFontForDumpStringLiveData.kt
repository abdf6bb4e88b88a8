package ru.sylarix.express.device.state.raw

import android.app.Activity
import android.graphics.Typeface
import androidx.lifecycle.LiveData
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.utils.ScreenUtils

/**
 * Font size (SP) for a hex dump line, chosen from [rangeSP] once per instance.
 */
class OptimalFontForDumpStringLiveData : LiveData<Float>(null) {

    companion object {

        const val DEFAULT_SIZE_SP = 14.0F
        /**
         * One dump line of 16 two-character hex bytes separated by spaces, 47 characters.
         */
        private const val text = "XX XX XX XX XX XX XX XX XX XX XX XX XX XX XX XX"

        /**
         * Диапазон подбора оптимального размера не меньше 10FSP и не больше 15FSP, с шагом в 0.5FSP
         */
        private val rangeSP: FloatArray = floatArrayOf(
            10.0F,
            10.5F, 11.0F, 11.5F, 12.0F, 12.5F, 13.0F, 13.5F,
            14.0F,
            14.5F, 15.0F
        )
    }

    @Inject
    lateinit var screenUtils: ScreenUtils

    init {
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    /**
     * Falls back to 14 SP until updateOptimal has stored a size.
     */
    override fun getValue(): Float = super.getValue() ?: DEFAULT_SIZE_SP

    fun updateOptimal(activity: Activity) {
        // Checks super.getValue because the override never returns null, and null here means not
        // yet computed.
        if (super.getValue() == null) { // update only once
            val font = Typeface.createFromAsset(activity.assets, "fonts/clmwts.ttf")
            val textPadding: Int = ScreenUtils.dpToPx(activity, 2)
            // A single width limit of 64 dp.
            val maxWidths: IntArray = intArrayOf(ScreenUtils.dpToPx(activity, 64))

            value = screenUtils.calculateOptimalWidth(activity, text, rangeSP, font!!, textPadding, *maxWidths)
        }
    }
}
