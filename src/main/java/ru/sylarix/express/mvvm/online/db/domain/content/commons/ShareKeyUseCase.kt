package ru.sylarix.express.mvvm.online.db.domain.content.commons

import androidx.lifecycle.lifecycleScope

import javax.inject.Inject

import kotlinx.coroutines.launch

import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.share.IKeyShareFacade

/**
 * Opens the standard "share key" flow for a key through [IKeyShareFacade], parented on the
 * supplied activity. Does nothing when no activity is given.
 */
class ShareKeyUseCase @Inject constructor(
    val iKeyShareFacade: IKeyShareFacade,
) {
    operator fun invoke(keyModel: KeysModel, ikeyActivity: IkeyExpressActivity?) {
        // With no activity the call is a silent no-op.
        val activity = ikeyActivity ?: return
        // The share runs in the activity's lifecycleScope, so it is cancelled when that activity
        // is destroyed.
        activity.lifecycleScope.launch {
            iKeyShareFacade.share(IKeyShareFacade.ShareKeyCommand(activity, keyModel))
        }
    }
}
