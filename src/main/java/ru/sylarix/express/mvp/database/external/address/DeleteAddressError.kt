/*
 * Reacts to a failed address deletion: logs the throwable, then shows a warning dialog carrying a
 * fixed code.
 */
package ru.sylarix.express.mvp.database.external.address

import java.text.MessageFormat

/* ktlint-disable parameter-list-wrapping */
internal fun deleteAddressError(
    presenter: AddressPresenter,
    tr: Throwable
) {
    presenter.l.e("Unable to delete address from db, see exception", tr)

    // The code fills the pattern's first placeholder.
    presenter.view.showErrorDialog(
        presenter.strWarningTitle,
        MessageFormat.format(
            presenter.strWarningMessagePattern,
            1005
        ),
    )
}
