/*
 * Forwards each access-bits byte array emitted by a flow to the form controller, so collecting
 * that flow keeps the key form updated.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keyedit

import kotlinx.coroutines.flow.FlowCollector
import ru.sylarix.express.mvvm.online.db.ui.component.KeyFormController

internal class KeyEditAccessBitsCollector(
    private val controller: KeyFormController
) : FlowCollector<ByteArray> {
    override suspend fun emit(bs: ByteArray) {
        controller.applyAccessBits(bs)
    }
}
