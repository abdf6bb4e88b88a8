package ru.sylarix.express.mvp.database.external.addressandkeys

/**
 * Shows the priority-update error text as a short message on the presenter's view.
 */
internal class ShowPriorityErrorMessage(
    private val presenter: AddressAndKeysPresenter
) {

    operator fun invoke() {
        presenter.view.shortMessage(presenter.strPriorityUpdateErrorMessage)
    }
}
