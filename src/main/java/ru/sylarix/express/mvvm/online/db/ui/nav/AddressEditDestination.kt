/*
 * Renders the address editor for one back stack entry and turns each save outcome reported by the
 * screen into back stack changes. The route arguments are decoded once per composition. They feed
 * both the view model factory and the navigation branches, so the database id and address id used
 * after saving come from the route that opened the editor.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.screen.addressedit.AddressEditScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.addressedit.AddressEditViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.addressedit.AddressSaveResult
import ru.sylarix.express.ui.compose.IkeyToast

/**
 * Экран редактирования адреса. `AddressEditViewModel` создаётся через [AddressEditViewModel.Factory]
 * из аргументов маршрута и импортированного ключа.
 *
 * После сохранения: Popped → возврат назад; Merged → возврат назад и, если сверху оказался
 * список ключей этого же адреса, он заменяется списком ключей адреса-«выжившего»;
 * StreetEmpty → возврат к `StreetsRoute(databaseId)`; StreetChanged/CityChanged → тост
 * с соответствующим текстом и возврат к `StreetsRoute(databaseId)`.
 */
internal class AddressEditDestination(
    private val addressEditViewModelFactory: AddressEditViewModel.Factory,
    private val consumeImportedKey: () -> KeysModel?,
    private val appBridge: AppBridge,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val args = backStackEntry.toRoute<AddressEditRoute>().toArgs()
        // The initializer runs only when the current ViewModelStoreOwner has no view model of this
        // type yet, so consumeImportedKey is called on first creation and not on recomposition or
        // configuration change.
        val vm = viewModel {
            addressEditViewModelFactory.create(
                args, consumeImportedKey(),
            )
        }
        // Captured here because the save callback runs outside composition, where LocalContext
        // cannot be read; only the toast branch uses it.
        val context = LocalContext.current
        AddressEditScreen(
            viewModel = vm,
            appBridge = appBridge,
            onNavigateBack = { result ->
                when (result) {
                    AddressSaveResult.Popped -> {
                        navController.popBackStack()
                    }

                    is AddressSaveResult.Merged -> {
                        // Popping first makes currentBackStackEntry point at the screen that lay
                        // under the editor, which the check below inspects.
                        navController.popBackStack()
                        // Переход к ключам survivor'а — только если сверху backstack'а
                        // оказался `KeysRoute` того же адреса.
                        val currentTop = navController.currentBackStackEntry
                            ?.takeIf { it.destination.isRouteType(KeysRoute::class) }
                            ?.toRoute<KeysRoute>()
                        // For example, the editor for address 5 is opened from
                        // KeysRoute(addressLocalId = 5) and that address is merged into survivor
                        // 3. The keys list for 5 is popped and KeysRoute for 3 is pushed. If
                        // anything else lay under the editor, only the editor is popped.
                        if (
                            currentTop?.addressLocalId == args.addressLocalId &&
                            currentTop != null
                        ) {
                            navController.popBackStack()
                            navController.navigate(
                                KeysRoute(
                                    databaseId = args.databaseId,
                                    addressLocalId = result.survivorLocalId,
                                ),
                            )
                        }
                    }

                    AddressSaveResult.StreetEmpty -> {
                        // Pops every entry above StreetsRoute for this database and keeps that
                        // entry itself. With saveState false, nothing popped is kept for a later
                        // restore. If no such entry is on the stack, no entry is popped.
                        navController.popBackStack(
                            StreetsRoute(args.databaseId), false, false,
                        )
                    }

                    AddressSaveResult.StreetChanged,
                    AddressSaveResult.CityChanged,
                        -> {
                        // Текст тоста зависит от того, что изменилось: улица или город.
                        IkeyToast.long(
                            context,
                            if (result == AddressSaveResult.StreetChanged) {
                                R.string.online_db_addr_street_changed
                            } else {
                                R.string.online_db_addr_city_changed
                            },
                        )
                        navController.popBackStack(
                            StreetsRoute(args.databaseId), false, false,
                        )
                    }
                }
            },
        )
    }
}
