/*
 * Embeds the database-actions dispatcher fragment in Compose and links it to the key-form
 * controller in both directions. The fragment pulls the key it acts on through a provider that
 * reads the controller's edited key and page, and results come back through a consumer that calls
 * applyKey. onUpdate stores the live fragment instance in state. That state is a key of the two
 * effects below, so they run again once the fragment exists: one passes the hidden flag on, and
 * the other pushes the current edited key.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import androidx.fragment.compose.AndroidFragment
import androidx.fragment.compose.rememberFragmentState
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherContract
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherFragment
import ru.sylarix.express.mvp.device.shared.ulpwd.SendUltralightPasswordContract

/**
 * Встраивает [DatabaseActionsDispatcherFragment] и связывает его с [controller]:
 * ключ для действий берётся из контроллера, полученный ключ применяется к нему.
 */
@Composable
fun EmbeddedDeviceActions(
    controller: KeyFormController,
    keyId: Int?,
    selfNavigatorProvider: () -> Fragment?,
    hidden: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // Stays null until onUpdate runs, so on the first composition both effects find no fragment
    // and do nothing.
    val dispatcherFragment = remember {
        mutableStateOf<DatabaseActionsDispatcherFragment?>(null)
    }
    // Remembered per controller so the fragment keeps getting the same provider instance. It reads
    // the controller each time it is called and returns null when there is no edited key.
    val keyProvider = remember(controller) {
        DatabaseActionsDispatcherContract.KeyProvider {
            controller.readEditedKey()?.let { keysModel ->
                DatabaseActionsDispatcherContract.Key(keysModel, null, controller.readPage())
            }
        }
    }
    // When selfNavigatorProvider returns null, the fragment is set as its own navigator.
    AndroidFragment<DatabaseActionsDispatcherFragment>(
        modifier = modifier,
        fragmentState = rememberFragmentState(),
        arguments = Bundle.EMPTY,
        onUpdate = { fragment ->
            fragment.setSelfNavigatorFragment(
                selfNavigatorProvider() ?: fragment,
            )
            fragment.setKeyConsumer { command ->
                controller.applyKey(command.key.key)
            }
            fragment.setKeyProvider(keyProvider)
            fragment.setParent(
                SendUltralightPasswordContract.ParentScreen.OnlineDbScreen(selfNavigatorProvider),
            )
            dispatcherFragment.value = fragment
        },
    )
    val fragment = dispatcherFragment.value
    // The captured fragment is used only as a restart key. The body reads the state again when it
    // runs.
    LaunchedEffect(hidden, fragment) {
        dispatcherFragment.value?.onHiddenChanged(hidden)
    }
    // При смене фрагмента или [keyId] передаём редактируемый ключ в диспетчер
    // через consumeKey с sendAndReturnResultToLast = true; ошибки игнорируются.
    LaunchedEffect(dispatcherFragment.value, keyId) {
        val fr = dispatcherFragment.value ?: return@LaunchedEffect
        // keyId only restarts this effect. The key that is sent always comes from the controller,
        // and nothing is sent while it has no edited key.
        val keysModel = controller.readEditedKey() ?: return@LaunchedEffect
        runCatching {
            fr.consumeKey(
                DatabaseActionsDispatcherContract.KeyConsumerCommand(
                    key = DatabaseActionsDispatcherContract.Key(keysModel, null, controller.readPage()),
                    sendAndReturnResultToLast = true,
                )
            )
        }
    }
}
