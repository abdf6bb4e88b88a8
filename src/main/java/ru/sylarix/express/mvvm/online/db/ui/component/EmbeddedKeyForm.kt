/*
 * Embeds a KeySelectorFragment in Compose and keeps it in step with the composable's inputs. The
 * key reaches the fragment both as creation arguments and by direct assignment on each update. The
 * fragment is stored in the controller, which also gets hidden changes from a LaunchedEffect.
 * Key-type selections come back through a listener that reports the definition's sqlId, or null if
 * reading it throws.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.fragment.compose.AndroidFragment
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.keys.keys.selector.KeySelectorFragment
import ru.sylarix.express.mvp.keys.keys.selector.KeyViewParams

/**
 * Создаёт и запоминает [KeyFormController] для [EmbeddedKeyForm].
 */
@Composable
fun rememberKeyFormController(): KeyFormController = remember { KeyFormController() }

/**
 * Встраиваемая форма сведений о ключе. Внутри — [KeySelectorFragment], размещённый через
 * [AndroidFragment].
 *
 *  - ключ отдаётся фрагменту через [KeyViewParams] (аргументы), а также через `setKeyModel(model)`;
 *  - фрагмент привязывается к [KeyFormController], который создаётся хостом и передаётся сюда;
 *  - [onKeyTypeChanged] — коллбэк смены типа ключа (`null`, если идентификатор получить не удалось).
 */
@Composable
fun EmbeddedKeyForm(
    controller: KeyFormController,
    model: KeysModel?,
    selectable: Boolean,
    modifier: Modifier = Modifier,
    wrapContent: Boolean = false,
    hidden: Boolean = false,
    onKeyTypeChanged: (Int?) -> Unit = {},
) {
    // The bundle is rebuilt only when model changes, so recompositions with the same model pass
    // the same instance.
    val bundle = remember(model) {
        KeyViewParams(
            key = model,
            namespace = "db",
        ).toBundle()
    }
    // The state object itself stays the same, so using it as a remember key lets the listener call
    // the newest callback without rebuilding onUpdate when only the lambda changes.
    val onKeyTypeChangedState = rememberUpdatedState(onKeyTypeChanged)
    val currentOnKeyTypeChanged by onKeyTypeChangedState

    AndroidFragment<KeySelectorFragment>(
        modifier = modifier,
        arguments = bundle,
        onUpdate = remember(controller, selectable, onKeyTypeChangedState, model, wrapContent) {
            { fragment: KeySelectorFragment ->
                controller.fragment = fragment
                fragment.setTypeSelectable(selectable)
                fragment.setKeyTypeListener(object : KeySelectorFragment.KeyTypeListener {
                    override fun onKeyTypeSelected(deviceKeyType: Int) {
                        // The reported value is read from keyDefinition at call time, not taken
                        // from deviceKeyType; a failure prints the stack trace and reports null.
                        currentOnKeyTypeChanged(
                            runCatching { fragment.keyDefinition.sqlId }
                                .onFailure { it.printStackTrace() }
                                .getOrNull()
                        )
                    }
                })
                // A null model leaves the fragment's current key untouched.
                if (model != null) fragment.keyModel = model
                if (wrapContent) {
                    val v = fragment.getView()
                    v?.layoutParams?.let {
                        // Layout params are reassigned only when the height actually differs, so
                        // repeated updates do not request a new layout each time.
                        if (it.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            v.layoutParams = it
                        }
                    }
                }
            }
        },
    )

    // Передаёт контроллеру состояние скрытия при каждом изменении [hidden].
    LaunchedEffect(hidden) { controller.notifyHidden(hidden) }
}
