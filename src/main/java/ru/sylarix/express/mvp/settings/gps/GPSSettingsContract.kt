/*
 * Defines the GPS settings screen roles: the presenter supplies default
 * SmartLocationSettings.Model values and saves edits, and the view shows a model through
 * setValues.
 */
package ru.sylarix.express.mvp.settings.gps

import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.preferences.SmartLocationSettings

class GPSSettingsContract {

    interface View: BaseContract.View {
        fun setValues(settings: SmartLocationSettings.Model)
    }

    interface Presenter: BaseContract.Presenter<View> {

        fun getDefaultValues(): SmartLocationSettings.Model

        fun saveValues(model: SmartLocationSettings.Model)

    }
}
