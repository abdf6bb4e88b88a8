/*
 * Declares the presenter and view pair for the requirements screen, where the view renders a
 * Bluetooth requirements model.
 */
package ru.sylarix.express.mvp.device.connect.requirenments

import ru.sylarix.express.device.state.complex.ble.IBLERequirementsLiveData
import ru.sylarix.express.mvp.BaseContract

class RequirementContract {
    interface Presenter : BaseContract.Presenter<View>

    interface View : BaseContract.View {
        fun showRequirements(model: IBLERequirementsLiveData.Model)
    }
}
