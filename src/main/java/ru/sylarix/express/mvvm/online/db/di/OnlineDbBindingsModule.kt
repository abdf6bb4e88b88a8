/*
 * Maps the interfaces that the online database code asks for onto concrete classes, so Dagger
 * builds the implementation wherever the interface is injected. Each binding is a plain alias with
 * no body, and the implementations' own constructors pull in their dependencies.
 */
package ru.sylarix.express.mvvm.online.db.di

import dagger.Binds
import dagger.Module
import ru.sylarix.express.gps.lookup.SmartKeySource
import ru.sylarix.express.injection.scope.OnlineDbScope
import ru.sylarix.express.keysource.abs.KeySourceFactory
import ru.sylarix.express.keysource.impl.KeySourceFactoryImpl
import ru.sylarix.express.mvvm.online.db.data.documents.RemoteTermsRepository
import ru.sylarix.express.mvvm.online.db.data.remote.http.DefaultHTTPClientManager
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.data.smart.OnlineSmartKeySource
import ru.sylarix.express.mvvm.online.db.domain.auth.OnlineDbAuthRepository
import ru.sylarix.express.mvvm.online.db.domain.auth.OnlineDbAuthRepositoryImpl
import ru.sylarix.express.mvvm.online.db.domain.documents.TermsRepository

@Module
abstract class OnlineDbBindingsModule {

    @Binds
    abstract fun bindSmartKeySource(impl: OnlineSmartKeySource): SmartKeySource

    /**
     * Scoped, so one HTTPClientManager is shared for the life of an OnlineDbComponent; the other
     * bindings here add no scope, so their lifetime follows whatever the implementation class
     * declares.
     */
    @Binds
    @OnlineDbScope
    abstract fun bindHttpClientManager(impl: DefaultHTTPClientManager): HTTPClientManager

    @Binds
    abstract fun bindTermsRepository(impl: RemoteTermsRepository): TermsRepository

    @Binds
    abstract fun bindKeySourceFactory(impl: KeySourceFactoryImpl): KeySourceFactory

    @Binds
    abstract fun bindOnlineDbAuthRepository(impl: OnlineDbAuthRepositoryImpl): OnlineDbAuthRepository
}
