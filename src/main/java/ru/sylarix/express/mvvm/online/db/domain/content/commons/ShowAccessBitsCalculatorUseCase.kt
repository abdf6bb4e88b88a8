package ru.sylarix.express.mvvm.online.db.domain.content.commons

import javax.inject.Inject

import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.mvp.keys.acbcalc.MABFragmentDialog

/**
 * Opens the shared Mifare Access Bits calculator dialog ([MABFragmentDialog]) preset with the
 * given access-bits hex.
 */
class ShowAccessBitsCalculatorUseCase @Inject constructor() {
    operator fun invoke(activity: IkeyExpressActivity?, currentHex: String?) {
        // A null activity shows nothing. A null hex is passed through to
        // `AccessBitsContract.params` as is.
        val ctx = activity ?: return
        MABFragmentDialog().apply {
            arguments = AccessBitsContract.params(currentHex)
        }.show(ctx.supportFragmentManager, DIALOG_TAG)
    }

    private companion object {
        const val DIALOG_TAG = "online_db_mabc"
    }
}
