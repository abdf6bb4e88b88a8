/*
 * Reports a failed address deletion by passing the throwable to the presenter and then, on the UI
 * thread, showing an error dialog and switching the activity back to the main menu fragment.
 */
package ru.sylarix.express.mvp.database.external.addressandkeys

import java.text.MessageFormat
import ru.sylarix.express.R
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.showErrorDialog

internal class DeleteAddressErrorHandler (
    private val presenter: AddressAndKeysPresenter,
    private val tr: Throwable
) {
    fun execute () {
        presenter.l.e("Unable to delete address from db, see exception", tr)

        // Every UI step goes through runOnUiThread so execute can run from any thread; each step
        // is skipped when the activity is null.
        presenter.view.ikeyActivity?.runOnUiThread {
            presenter.view.ikeyActivity?.showErrorDialog(
                title = presenter.strDBErrTitle,
                message = MessageFormat
                    .format(
                        presenter.strDBErrMessage,
                        "AddressAndKeysContract::1"
                    ),
                iconRes = presenter.icons.commonIcons.alert(),
                buttonText = presenter.context.getString(R.string.cs_ok)
            )

            // close address
            presenter.view.ikeyActivity?.setMainMenuFragment(
                openFragmentId = 2L
            )
        }
    }
}
