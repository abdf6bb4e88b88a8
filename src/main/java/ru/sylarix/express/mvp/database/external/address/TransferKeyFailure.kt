/*
 * On a failed key transfer, clears street caches and shows the warning dialog with a fixed code.
 */
package ru.sylarix.express.mvp.database.external.address

import java.text.MessageFormat

/* ktlint-disable parameter-list-wrapping */
internal fun transferKeyFailure(presenter: AddressPresenter) {
    presenter.streetsRepository.clearCaches()

    presenter.view.showErrorDialog(
        presenter.strWarningTitle,
        MessageFormat.format(
            presenter.strWarningMessagePattern,
            1006
        ),
    )
}
