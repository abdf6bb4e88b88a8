/*
 * Content-type lookup for channel rows: reads the item at index, then returns null for every row.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete

import ru.sylarix.express.mvvm.online.db.domain.auth.AccountDeleteChannel

private class EnterOtpContentType(
    private val items: List<AccountDeleteChannel>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
