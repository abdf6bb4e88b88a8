/*
 * Binds a fixed row index to onSelect, so invoking it reports that index.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete

private class ChannelSelectAction(
    private val index: Int,
    private val onSelect: (Int) -> Unit,
) : (() -> Unit) {
    override fun invoke() {
        onSelect(index)
    }
}
