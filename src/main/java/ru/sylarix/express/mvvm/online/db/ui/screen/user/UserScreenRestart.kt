package ru.sylarix.express.mvvm.online.db.ui.screen.user

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import ru.sylarix.express.mvvm.online.db.ui.AppBridge

/**
 * Holds every argument so userScreen can be called again later with a new Composer; dirty
 * and dirty1 are passed on exactly as stored.
 */
class UserScreenRestart(
    val model: UserViewModel,
    val onAction1: () -> Unit,
    val onAction2: () -> Unit,
    val bridge: AppBridge,
    val onEvent1: (String) -> Unit,
    val onEvent2: (Int) -> Unit,
    val onEvent3: (Int) -> Unit,
    val onEvent4: (Int) -> Unit,
    val onEvent5: (Boolean) -> Unit,
    val onAction3: () -> Unit,
    val onAction4: () -> Unit,
    val onAction5: () -> Unit,
    val trailingContent: @Composable () -> Unit,
    val dirty: Int,
    val dirty1: Int
) : Function2<Composer, Int, Unit> {
  override operator fun invoke(p1: Composer, p2: Int) {
    // Argument order must match userScreen's parameters, because onEvent2 to onEvent4
    // share a type and a swap would still compile.
    userScreen(model, onAction1, onAction2, bridge, onEvent1, onEvent2, onEvent3, onEvent4,
        onEvent5, onAction3, onAction4, onAction5, trailingContent, dirty, dirty1, p1, p2)
  }
}
