/*
 * Gives every list index a null content type.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.charges

import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.SubWriteOff

private class NullContentType(
    private val items: List<SubWriteOff>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Reading the item makes an out-of-range index throw before null is returned.
        items[index]
        return null
    }
}
