/*
 * Registers fifteen ViewModels as map entries keyed by their class and exposes
 * DaggerViewModelFactory as the ViewModelProvider.Factory. Each @IntoMap binding adds one Provider
 * to the Map<Class<out ViewModel>, Provider<ViewModel>> that the factory's constructor receives,
 * with the key taken from ViewModelKey. Adding a screen means one more binding with a unique key,
 * because Dagger rejects two entries under the same key at build time.
 */
package ru.sylarix.express.mvvm.online.db.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import ru.sylarix.express.mvvm.online.db.ui.host.OnlineDbHostViewModel
import ru.sylarix.express.mvvm.online.db.ui.host.OnlineDbStatusViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete.AccountDeleteViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.charges.ChargesViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.contactchange.ContactChangeViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.contactdelete.ContactDeleteViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.login.LoginViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.notifications.NotificationsViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.passwordchange.PasswordChangeViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.passwordrecovery.PasswordRecoveryViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.profileedit.ProfileEditViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.settings.SettingsViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.totpsetup.TotpSetupViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.twofamethod.TwoFaMethodViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.user.UserViewModel

/** Binds ViewModels into the map used by [DaggerViewModelFactory]. */
@Module
abstract class OnlineDbViewModelModule {

    @Binds
    @IntoMap
    @ViewModelKey(OnlineDbHostViewModel::class)
    abstract fun bindOnlineDbHostViewModel(vm: OnlineDbHostViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(TwoFaMethodViewModel::class)
    abstract fun bindTwoFaMethodViewModel(vm: TwoFaMethodViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(OnlineDbStatusViewModel::class)
    abstract fun bindOnlineDbStatusViewModel(vm: OnlineDbStatusViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(UserViewModel::class)
    abstract fun bindUserViewModel(vm: UserViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(LoginViewModel::class)
    abstract fun bindLoginViewModel(vm: LoginViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(PasswordChangeViewModel::class)
    abstract fun bindPasswordChangeViewModel(vm: PasswordChangeViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ProfileEditViewModel::class)
    abstract fun bindProfileEditViewModel(vm: ProfileEditViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ContactChangeViewModel::class)
    abstract fun bindContactChangeViewModel(vm: ContactChangeViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(AccountDeleteViewModel::class)
    abstract fun bindAccountDeleteViewModel(vm: AccountDeleteViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(PasswordRecoveryViewModel::class)
    abstract fun bindPasswordRecoveryViewModel(vm: PasswordRecoveryViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SettingsViewModel::class)
    abstract fun bindSettingsViewModel(vm: SettingsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(TotpSetupViewModel::class)
    abstract fun bindTotpSetupViewModel(vm: TotpSetupViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ContactDeleteViewModel::class)
    abstract fun bindContactDeleteViewModel(vm: ContactDeleteViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(NotificationsViewModel::class)
    abstract fun bindNotificationsViewModel(vm: NotificationsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ChargesViewModel::class)
    abstract fun bindChargesViewModel(vm: ChargesViewModel): ViewModel

    /**
     * Code asking for ViewModelProvider.Factory gets DaggerViewModelFactory; the binding is
     * unscoped, so each injection gets its own factory over the same provider map.
     */
    @Binds
    abstract fun bindViewModelFactory(factory: DaggerViewModelFactory): ViewModelProvider.Factory
}
