package ru.sylarix.express.mvp.device.duhf.duplicator

import ru.sylarix.express.mvp.device.shared.duplicator.DuplicatorContract

/**
 * Duplicator of the DUHF (UHF tags): the shared duplicator screen with nothing added.
 */
class DUHFDuplicatorContract {

    interface View : DuplicatorContract.View

    interface Presenter : DuplicatorContract.Presenter<View>
}
