/*
 * The view shows and reads back the whole parameter model. The presenter changes one parameter at
 * a time and is told when the screen is destroyed.
 */
package ru.sylarix.express.mvp.device.ikey.v1.dtkparams

import ru.sylarix.express.mvp.BaseContract

class IKeyEPParametersContract {

    interface View : BaseContract.View {
        fun applyUIModel(paramsModel: IKeyEPParametersLiveData.Model)
        fun getUIModel(): IKeyEPParametersLiveData.Model
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun updateParameter(paramValue: Int, parameter: IKeyEPParameters)
        fun onDestroy()
    }


}
