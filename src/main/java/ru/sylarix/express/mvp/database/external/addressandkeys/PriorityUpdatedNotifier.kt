package ru.sylarix.express.mvp.database.external.addressandkeys

internal class PriorityUpdatedNotifier (
    private val presenter: AddressAndKeysPresenter
) {
    /**
     * Shows the notice without checking whether the update succeeded.
     */
    fun execute() {
        // show message
        presenter.view.shortMessage(presenter.strPriorityUpdatedMessage)
    }
}
