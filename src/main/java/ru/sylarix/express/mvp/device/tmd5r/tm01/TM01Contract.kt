/*
 * Defines the settings values, screen state and view/presenter calls for one device screen. Level
 * and period are small integer codes that the screen also uses as spinner positions.
 * TM01SettingsMode checks both codes when it is built, so an unknown code cannot get into UIState.
 */
package ru.sylarix.express.mvp.device.tmd5r.tm01

import ru.sylarix.express.mvp.BaseContract

class TM01Contract {
    companion object{
        /**
         * These are the allowed level codes. updateViewState passes a code straight to
         * setSelection, so each code must match a spinner item position.
         */
        val LEVELS = intArrayOf(0,
            1,
            2)
        private const val CL_LOW = 0
        private const val CL_AVERAGE = 1
        private const val CL_HIGH = 2

        /**
         * These are the allowed period codes, 0 to 6, and they are also spinner positions. Adding
         * a period means adding a value here and an item to the spinner.
         */
        val PERIODS = intArrayOf(   0,
            1,
            2,
            3,
            4,
            5,
            6)

        private const val PD_ULTRA_SHORT = 0
        private const val PD_VERY_SHORT = 1
        private const val PD_SHORT = 2
        private const val PD_SHORTER_AVERAGE = 3
        private const val PD_AVERAGE = 4
        private const val PD_LONG = 5
        private const val PD_VERY_LONG = 6

        /**
         * The default is average level, average period and finalization off. UIState uses it when
         * no setting is given.
         */
        val defaultTM01Settings = TM01SettingsMode(CL_AVERAGE, PD_AVERAGE, false)
    }

    data class TM01SettingsMode(
        val currentLevel: Int,
        val periodDuration: Int,
        val finalization: Boolean
    ) {
        /**
         * A code that is not in the list throws IllegalArgumentException at construction. For
         * example, periodDuration = 7 fails the second check.
         */
        init {
            require(LEVELS.contains(currentLevel)) { "Unknown current level: $currentLevel" }
            require(PERIODS.contains(periodDuration)) { "Unknown period duration: $periodDuration" }
        }

    }

    data class UIState (
        val inEraseMode: Boolean = false,
        val tm01Setting: TM01SettingsMode = defaultTM01Settings)

    interface View: BaseContract.View {

        fun updateViewState(viewState: UIState)
        fun setEditableState(isEnables: Boolean)
    }

    interface Presenter: BaseContract.Presenter<View> {


        fun toReadMode()
        fun toSettingsMode()
        fun applySettings( currentLevel: Int,
                           periodDuration: Int,
                           finalization: Boolean)
        fun toEraseMode()
    }
}
