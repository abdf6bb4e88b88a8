package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.sylarix.express.mvvm.online.db.ui.screen.twofamethod.TwoFaMethodScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.twofamethod.TwoFaMethodViewModel

/** Экран «Способ 2FA»: выбор TOTP, email или телефона. */
internal fun TwoFaMethodDestination(
    viewModelFactory: ViewModelProvider.Factory,
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val vm: TwoFaMethodViewModel = viewModel(factory = viewModelFactory)
    TwoFaMethodScreen(
        viewModel = vm,
        onTotp = remember(navController) {
            { navController.navigate(TotpSetupRoute) }
        },
        onEmail = remember(navController) {
            { navController.navigate(ContactTwoFaSetupRoute(kind = "EMAIL")) }
        },
        onPhone = remember(navController) {
            { navController.navigate(ContactTwoFaSetupRoute(kind = "PHONE")) }
        },
        onBack = remember(navController) {
            { navController.popBackStack() }
        },
    )
}
