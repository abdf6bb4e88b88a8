/*
 * Provides the concrete objects of the online database feature: the session store, userpic stores,
 * the Room database and its DAOs, dump import and export helpers, a shared Json setup and the Ktor
 * HTTP client. Most providers are OnlineDbScope, so a component keeps one instance of each; the
 * DAO providers are unscoped and just ask the single database. The HTTP client depends on the
 * session for cookies and on OnlineDbConfig for its base URL, and building the session first is
 * what attaches that config.
 */
package ru.sylarix.express.mvvm.online.db.di

import android.content.Context
import android.util.Log
import androidx.room.Room
import dagger.Module
import dagger.Provides
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.cookies.HttpCookies
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.serialization.kotlinx.cbor.cbor
import io.ktor.http.encodedPath
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import ru.sylarix.express.BuildConfig
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.injection.scope.OnlineDbScope
import ru.sylarix.express.mvvm.online.db.data.db.AddressDao
import ru.sylarix.express.mvvm.online.db.data.db.KeyDao
import ru.sylarix.express.mvvm.online.db.data.db.OnlineDbDatabase
import ru.sylarix.express.mvvm.online.db.data.db.OnlineDbMigration1To2
import ru.sylarix.express.mvvm.online.db.data.db.SyncStateDao
import ru.sylarix.express.mvvm.online.db.data.remote.OnlineDbCbor
import ru.sylarix.express.mvvm.online.db.data.remote.OnlineDbConfig
import ru.sylarix.express.mvvm.online.db.data.remote.http.SessionCookiesStorage
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSessionStore
import ru.sylarix.express.mvvm.online.db.data.userpic.ExternalUserpicStore
import ru.sylarix.express.mvvm.online.db.data.userpic.UserpicStore
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.saf.IFileExportUtil
import ru.sylarix.express.utils.saf.IFileImportUtil
import ru.sylarix.express.utils.saf.dump.exportd.DumpExportUtil
import ru.sylarix.express.utils.saf.dump.importd.DumpImportUtil
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.express.view.model.RequestedFileLiveData

@Module
class OnlineDbModule {

    @Provides
    @OnlineDbScope
    fun provideOnlineDbSession(context: Context): OnlineDbSession {
        // The HTTP client is built on the session, so the server address settings are read from
        // the first request on.
        OnlineDbConfig.attach(context)
        // The same instance is handed to the HTTP client's cookie storage.
        return OnlineDbSessionStore(context)
    }

    @Provides
    @OnlineDbScope
    fun provideUserpicStore(context: Context): UserpicStore = UserpicStore(context)

    @Provides
    @OnlineDbScope
    fun provideExternalUserpicStore(context: Context): ExternalUserpicStore =
        ExternalUserpicStore(context)

    @Provides
    @OnlineDbScope
    fun provideOnlineDbDatabase(context: Context): OnlineDbDatabase =
        Room.databaseBuilder(
            context.applicationContext,
            OnlineDbDatabase::class.java,
            DATABASE_NAME,
        ).addMigrations(OnlineDbMigration1To2)
            .build()

    /**
     * Unscoped, so nothing is cached here; every DAO comes from the one scoped database.
     */
    @Provides fun provideSyncStateDao(database: OnlineDbDatabase): SyncStateDao = database.syncStateDao()
    @Provides fun provideAddressDao(database: OnlineDbDatabase): AddressDao =
        database.addressDao()
    @Provides fun provideKeyDao(database: OnlineDbDatabase): KeyDao =
        database.keyDao()

    /**
     * Both dump helpers get the application context so a scoped instance never keeps a
     * shorter-lived context alive.
     */
    @Provides
    @OnlineDbScope
    fun provideDumpExporter(
        logger: ILogger,
        icons: UIIcons,
        context: Context,
    ): IFileExportUtil<KeysModel> =
        DumpExportUtil(logger, icons, context.applicationContext)

    @Provides
    @OnlineDbScope
    fun provideDumpImporter(
        context: Context,
        requestedFileLiveData: RequestedFileLiveData,
        logger: ILogger,
    ): IFileImportUtil<KeysModel> =
        DumpImportUtil(context.applicationContext, requestedFileLiveData, logger)


    /**
     * One instance serves both the JSON content negotiation and the cookie storage of the HTTP
     * client.
     */
    @Provides
    @OnlineDbScope
    fun provideJson(): Json = Json {
        // Tolerant decoding: unknown fields are skipped, lenient syntax is accepted, and a null or
        // unknown enum value for a non-null property with a default falls back to that default.
        ignoreUnknownKeys = true
        isLenient = true
        coerceInputValues = true
        // Properties still at their default value are written out, so the server sees every field.
        encodeDefaults = true
    }

    @Provides
    @OnlineDbScope
    fun provideOnlineDbHttpClient(
        json: Json,
        session: OnlineDbSession,
    ): HttpClient = HttpClient(OkHttp) {
        // Non-2xx responses come back as ordinary responses instead of throwing, so callers must
        // check the status themselves.
        expectSuccess = false
        // Installed without settings; per-request timeout blocks need the plugin present to work.
        install(HttpTimeout)
        // JSON and CBOR are both registered; the body's Content-Type decides which serializer
        // runs.
        install(ContentNegotiation) {
            json(json)
            cbor(OnlineDbCbor.format)
        }
        install(WebSockets)
        // Cookies go through SessionCookiesStorage instead of Ktor's in-memory default, tying them
        // to the session object.
        install(HttpCookies) {
            storage = SessionCookiesStorage(session, json)
        }
        // Relative request URLs resolve against the address baseUrl() returns.
        install(DefaultRequest) {
            url(OnlineDbConfig.baseUrl())
        }
        // Logging exists only when the DEBUG_ONLINE_DB flag is set; at ALL level, headers and
        // bodies, cookies included, go to Logcat.
        if (BuildConfig.DEBUG_ONLINE_DB) {
            install(Logging) {
                logger = object : Logger {
                    override fun log(message: String) {
                        Log.d(LOG_TAG, message)
                    }
                }
                level = LogLevel.ALL
                // Userpic downloads are not logged
                filter { !it.url.encodedPath.startsWith(USERPIC_PATH_PREFIX) }
            }
        }
    }

    /**
     * DATABASE_NAME must stay stable, since another name would open a new empty file instead of
     * the existing database.
     */
    private companion object {
        const val DATABASE_NAME = "online_db.db"
        const val LOG_TAG = "IKONDABA"
        const val USERPIC_PATH_PREFIX = "/userpic/"
    }
}
