/*
 * Declares the Dagger graph for the online database feature, built from three modules plus what
 * AppComponent and UIComponent expose. Objects marked OnlineDbScope live as long as one component
 * instance, so the session, database and HTTP client are shared by everything taken from that
 * instance.
 */
package ru.sylarix.express.mvvm.online.db.di

import dagger.Component
import ru.sylarix.express.gps.lookup.SmartKeySource
import ru.sylarix.express.injection.AppComponent
import ru.sylarix.express.injection.UIComponent
import ru.sylarix.express.injection.scope.OnlineDbScope
import ru.sylarix.express.keysource.abs.KeySourceFactory
import ru.sylarix.express.keysource.pick.KeyPickOptionsLoader
import ru.sylarix.express.mvvm.online.db.data.db.SyncStateDao
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.data.sync.SyncManager
import ru.sylarix.express.mvvm.online.db.domain.search.DatabaseSearchState
import ru.sylarix.express.mvvm.online.db.domain.smart.OnlineSmartKeyAccess
import ru.sylarix.express.mvvm.online.db.domain.smart.SmartOnlineActions
import ru.sylarix.express.mvvm.online.db.ui.host.OnlineDbHostFragment
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.HousesViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.keys.KeysViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.streets.StreetsViewModel

@OnlineDbScope
@Component(
    modules = [
        OnlineDbModule::class,
        OnlineDbBindingsModule::class,
        OnlineDbViewModelModule::class,
    ],
    dependencies = [AppComponent::class, UIComponent::class],
)
/**
 * Provision methods let code outside the graph pull shared objects directly; inject fills the host
 * fragment's injected members.
 */
interface OnlineDbComponent {

    fun databaseSearchState(): DatabaseSearchState

    fun smartKeyAccess(): OnlineSmartKeyAccess
    fun smartKeyActions(): SmartOnlineActions
    fun smartKeySource(): SmartKeySource

    /**
     * KeysViewModel, HousesViewModel and StreetsViewModel have no entry in
     * OnlineDbViewModelModule's map, so they are reached through their own nested Factory types.
     */
    fun keysViewModelFactory(): KeysViewModel.Factory
    fun housesViewModelFactory(): HousesViewModel.Factory
    fun streetsViewModelFactory(): StreetsViewModel.Factory

    fun keyPickOptionsLoader(): KeyPickOptionsLoader

    fun keySourceFactory(): KeySourceFactory

    fun syncManager(): SyncManager

    fun syncStateDao(): SyncStateDao

    fun onlineDbSession(): OnlineDbSession

    /**
     * Must run before the fragment reads its injected fields; the members are set on the given
     * instance.
     */
    fun inject(fragment: OnlineDbHostFragment)
}
