/*
 * Routes each account-delete event to a callback: Deleted passes its message to onDeleted, and
 * TerminalError calls onTerminalError with no data.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete

import kotlinx.coroutines.flow.FlowCollector

private class AccountDeleteEventCollector(
    private val onDeleted: (String) -> Unit,
    private val onTerminalError: () -> Unit,
) : FlowCollector<AccountDeleteEvent> {
    override suspend fun emit(value: AccountDeleteEvent) {
        when (value) {
            is AccountDeleteEvent.Deleted -> onDeleted(value.message)
            is AccountDeleteEvent.TerminalError -> onTerminalError()
        }
    }
}
