/*
 * Connects the settings screen to the injected SmartLocationSettings: attach loads the stored
 * model into the view, saveValues hands a model to updateSettings, and getDefaultValues builds a
 * fixed model.
 */
package ru.sylarix.express.mvp.settings.gps

import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.preferences.SmartLocationSettings

class GPSSettingsPresenter : GPSSettingsContract.Presenter {

    @Inject
    lateinit var gpsSettings: SmartLocationSettings

    override fun attach(view: GPSSettingsContract.View): GPSSettingsPresenter {
        // gpsSettings is lateinit, so injection must come before getSettingsModel.
        IkeyExpressApplication.getUIComponent().inject(this)
        view.setValues(gpsSettings.getSettingsModel())

        return this
    }

    override fun subscribe() {}

    override fun unsubscribe() {}

    override fun saveValues(model: SmartLocationSettings.Model) {
        model.updateSettings(gpsSettings)
    }

    override fun getDefaultValues(): SmartLocationSettings.Model {
        // 1000 / 5 evaluates to 200, the same value the fragment saves as its fixed network
        // interval.
        return SmartLocationSettings.Model(
            true,
            (1000 / 5).toLong(),
            0,
            false,
            (1000 / 5).toLong(),
            0,
            true,
            25,
            false,
            true,
            0,
            15,
            20,
        )
    }
}
