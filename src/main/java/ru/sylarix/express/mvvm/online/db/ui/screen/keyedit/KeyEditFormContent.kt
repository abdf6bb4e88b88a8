/*
 * Wraps the embedded key form as a callable composable object. It feeds the form the controller,
 * the initial key and the hidden flag from state holders. It writes each key type change reported
 * by the form back into a mutable state.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keyedit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvvm.online.db.ui.component.EmbeddedKeyForm
import ru.sylarix.express.mvvm.online.db.ui.component.KeyFormController

internal class KeyEditFormContent(
    private val controller: KeyFormController,
    private val initialKey: State<KeysModel?>,
    private val hidden: State<Boolean>,
    private val keyTypeSqlId: MutableState<Int?>
) {
    @Composable
    operator fun invoke(modifier: Modifier) {
        // Reading the state values during composition ties this call to them, so it recomposes
        // whenever the initial key or the hidden flag changes.
        EmbeddedKeyForm(
            controller = controller,
            model = initialKey.value,
            selectable = true,
            modifier = modifier,
            hidden = hidden.value,
            onKeyTypeChanged = { keyTypeSqlId.value = it }
        )
    }
}
