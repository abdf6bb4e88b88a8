/*
 * Turns a one-time-code back stack entry into a confirmation screen for one of three intents:
 * two-factor login, confirming a contact, or changing a contact. The typed route is decoded into
 * arguments, which feed both the view model factory and the screen's title, context, instruction
 * and input settings. Each intent also gets its own navigation when the code is confirmed and when
 * a terminal error occurs, while the back action always pops one entry.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.OtpConfirmIntent
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.OtpConfirmScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.OtpConfirmViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.isNumericOtp
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.isSmsOtp
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.otpDeliveryInstruction

internal class OtpConfirmDestination(
    private val otpConfirmViewModelFactory: OtpConfirmViewModel.Factory,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val otpArgs = entry
            .toRoute<OtpConfirmRoute>()
            .toArgs()
        // The factory is rebuilt only when the injected factory or the decoded arguments change.
        // The view model store consults it only when it holds no view model yet, so create runs
        // once per store, not on every recomposition.
        val otpFactory = remember(otpConfirmViewModelFactory, otpArgs) {
            viewModelFactory {
                initializer { otpConfirmViewModelFactory.create(otpArgs) }
            }
        }
        val vm: OtpConfirmViewModel = viewModel(factory = otpFactory)

        // Both string lookups are when expressions, so they must cover every intent variant; a new
        // variant will not compile until it gets a branch in each of them.
        val intent = otpArgs.intent
        val title = stringResource(
            when (intent) {
                is OtpConfirmIntent.TwoFaLogin -> R.string.online_db_2fa_title
                is OtpConfirmIntent.ConfirmContact ->
                    if (intent.kind == ContactKind.PHONE) R.string.online_db_reg_confirm_phone
                    else R.string.online_db_reg_confirm_email
                is OtpConfirmIntent.ChangeContact ->
                    if (intent.kind == ContactKind.PHONE) R.string.online_db_settings_change_phone
                    else R.string.online_db_settings_change_email
            },
        )
        val context = stringResource(
            when (intent) {
                is OtpConfirmIntent.TwoFaLogin -> R.string.online_db_2fa_context_login
                is OtpConfirmIntent.ConfirmContact -> R.string.online_db_reg_confirm_notice
                is OtpConfirmIntent.ChangeContact -> R.string.online_db_contact_change_context
            },
        )

        // For two-factor login, this goes to "user" and removes LoginRoute and everything above
        // it, so back cannot return to login or to this screen. Contact confirmation pops only
        // this entry. A contact change pops back to SettingsRoute and keeps Settings on the stack.
        val onPrimaryAction: () -> Unit = remember(intent, navController) {
            {
                when (intent) {
                    is OtpConfirmIntent.TwoFaLogin ->
                        navController.navigate("user") {
                            popUpTo(LoginRoute) { inclusive = true }
                        }
                    is OtpConfirmIntent.ConfirmContact ->
                        navController.popBackStack()
                    is OtpConfirmIntent.ChangeContact ->
                        navController.popBackStack(SettingsRoute, false)
                }
            }
        }
        // After a terminal error, two-factor login returns to LoginRoute without removing it. Both
        // contact intents leave just this screen.
        val onSecondaryAction: () -> Unit = remember(intent, navController) {
            {
                when (intent) {
                    is OtpConfirmIntent.TwoFaLogin ->
                        navController.popBackStack(LoginRoute, false)
                    is OtpConfirmIntent.ConfirmContact,
                    is OtpConfirmIntent.ChangeContact,
                    -> navController.popBackStack()
                }
            }
        }
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }

        // The delivery strategy decides three settings here: the instruction text, whether the
        // code field is numeric, and whether SMS autofill is on.
        OtpConfirmScreen(
            viewModel = vm,
            title = title,
            context = context,
            instruction = otpDeliveryInstruction(
                otpArgs.deliveryStrategy,
                otpArgs.recipient,
            ),
            numericCode = isNumericOtp(otpArgs.deliveryStrategy),
            smsAutofillEnabled = isSmsOtp(otpArgs.deliveryStrategy),
            onConfirmed = onPrimaryAction,
            onTerminalError = onSecondaryAction,
            onBack = onBack,
        )
    }
}
