/*
 * Holds the view and presenter contract for the TM01 screen: integer codes for level and period
 * duration, a validated settings value, the UI state the presenter pushes to the view, and the two
 * interfaces. Settings are kept as plain codes rather than enums. The init check on
 * TM01SettingsMode means any instance that gets built holds codes listed in LEVELS and PERIODS.
 */
package ru.sylarix.express.mvp.device.tmd5proto.tm01

import ru.sylarix.express.mvp.BaseContract

class TM01Contract {
    companion object {
        /**
         * Level codes run from 0 to 2 with no gaps, so each code equals its position in LEVELS.
         */
        private const val CL_LOW = 0
        private const val CL_AVERAGE = 1
        private const val CL_HIGH = 2

        // Возможные уровни
        val LEVELS = intArrayOf(CL_LOW, CL_AVERAGE, CL_HIGH)

        /**
         * Period codes run from 0 to 6 with no gaps, so each code equals its position in PERIODS.
         */
        private const val PD_ULTRA_SHORT = 0
        private const val PD_VERY_SHORT = 1
        private const val PD_SHORT = 2
        private const val PD_SHORTER_AVERAGE = 3
        private const val PD_AVERAGE = 4
        private const val PD_LONG = 5
        private const val PD_VERY_LONG = 6

        // Возможные длительности периода
        val PERIODS = intArrayOf(
            PD_ULTRA_SHORT,
            PD_VERY_SHORT,
            PD_SHORT,
            PD_SHORTER_AVERAGE,
            PD_AVERAGE,
            PD_LONG,
            PD_VERY_LONG
        )

        // Настройки по умолчанию
        val defaultTM01Settings = TM01SettingsMode(CL_AVERAGE, PD_AVERAGE, false)
    }

    // Состояние экрана, которое пресентер передаёт view для отрисовки
    data class UIState(
        val inEraseMode: Boolean = false,
        val tm01Setting: TM01SettingsMode = TM01Contract.defaultTM01Settings
    )

    // Настройки ибуттона
    data class TM01SettingsMode(
        val currentLevel: Int,
        val periodDuration: Int,
        val finalization: Boolean
    ) {
        /**
         * Building the value with a code outside the arrays, such as level 3 or period -1, throws
         * IllegalArgumentException. defaultTM01Settings is declared after LEVELS and PERIODS, so
         * both arrays are already set when this check runs for it. Declaring it above them would
         * make the check read null arrays.
         */
        init {
            if (currentLevel !in LEVELS) {
                throw IllegalArgumentException("Unknown current level: $currentLevel")
            }
            if (periodDuration !in PERIODS) {
                throw IllegalArgumentException("Unknown period duration: $periodDuration")
            }
        }
    }

    /**
     * The presenter drives both what the view shows and whether its controls accept input.
     */
    interface View : BaseContract.View {
        // Установка нового состояния (из пресентера)
        fun updateViewState(viewState: UIState)

        // Включить или выключить все элементы управления. Управляет пресентер
        fun setEditableState(isEnables: Boolean)
    }

    /**
     * applySettings takes raw integers, so this interface does not check them against LEVELS or
     * PERIODS.
     */
    interface Presenter :
        BaseContract.Presenter<View>{

        // Переключитьсяв режим стирания ключей
        fun toEraseMode()

        // Переключиться в режим чтения ключей
        fun toReadMode()

        // Прочитать настройки
        fun toSettingsMode()

        // Записать настройки
        fun applySettings(
            currentLevel : Int,
            periodDuration: Int,
            finalization: Boolean
        )
    }
}
