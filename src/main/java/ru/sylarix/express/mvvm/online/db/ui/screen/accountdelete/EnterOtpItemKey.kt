/*
 * Builds a lazy list key for a channel row by passing the row index and that row's channel to key.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete

import ru.sylarix.express.mvvm.online.db.domain.auth.AccountDeleteChannel

private class EnterOtpItemKey(
    private val key: (Int, AccountDeleteChannel) -> Any,
    private val items: List<AccountDeleteChannel>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
