/*
 * Sets the MVP contract for the smart requirements screen: the view supplies its activity and
 * receives failed-requirement updates, and the presenter looks up requirements by id.
 */
package ru.sylarix.express.mvp.smart.requirements

import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.mvp.BaseContract

class SmartRequirementsContract {
    interface View: BaseContract.View {
        val expressActivity: IkeyExpressActivity
        fun update(failedRequirements: FailedRequirements)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun getRequirement(id: Long): SmartRequirement
    }
}
