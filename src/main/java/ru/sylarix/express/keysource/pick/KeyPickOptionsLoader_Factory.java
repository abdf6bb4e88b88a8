/*
 * Supplies KeyPickOptionsLoader for Dagger from five providers: the external database manager, the
 * last received key, the online database session, the sync state DAO and UI key utilities. create
 * stores the providers, and each get resolves all five and hands them to newInstance, which
 * constructs the loader.
 */
package ru.sylarix.express.keysource.pick;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.mvvm.online.db.data.db.SyncStateDao;
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession;
import ru.sylarix.express.utils.UIKeyUtils;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager;

public final class KeyPickOptionsLoader_Factory implements Factory<KeyPickOptionsLoader> {
  /**
   * Providers are kept unresolved, so nothing is read from them before get is called.
   */
  private final Provider<IB2LocalDatabaseManager> externalDatabaseProvider;

  private final Provider<LastReceivedKey> lastReceivedKeyProvider;

  private final Provider<OnlineDbSession> sessionProvider;

  private final Provider<SyncStateDao> syncStateDaoProvider;

  private final Provider<UIKeyUtils> uiKeyUtilsProvider;

  private KeyPickOptionsLoader_Factory(
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider,
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<OnlineDbSession> sessionProvider,
      Provider<SyncStateDao> syncStateDaoProvider,
      Provider<UIKeyUtils> uiKeyUtilsProvider) {
    this.externalDatabaseProvider = externalDatabaseProvider;
    this.lastReceivedKeyProvider = lastReceivedKeyProvider;
    this.sessionProvider = sessionProvider;
    this.syncStateDaoProvider = syncStateDaoProvider;
    this.uiKeyUtilsProvider = uiKeyUtilsProvider;
  }

  @Override
  public KeyPickOptionsLoader get() {
    // Calls each provider once per get, in constructor order, and builds a new loader every time;
    // whether the loaders share dependencies depends on the providers' scopes.
    return newInstance(
        externalDatabaseProvider.get(),
        lastReceivedKeyProvider.get(),
        sessionProvider.get(),
        syncStateDaoProvider.get(),
        uiKeyUtilsProvider.get());
  }

  public static KeyPickOptionsLoader_Factory create(
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider,
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<OnlineDbSession> sessionProvider,
      Provider<SyncStateDao> syncStateDaoProvider,
      Provider<UIKeyUtils> uiKeyUtilsProvider) {
    return new KeyPickOptionsLoader_Factory(
        externalDatabaseProvider,
        lastReceivedKeyProvider,
        sessionProvider,
        syncStateDaoProvider,
        uiKeyUtilsProvider);
  }

  /**
   * Direct constructor path with already resolved values; the five parameter types are distinct,
   * so a wrong argument order fails to compile.
   */
  public static KeyPickOptionsLoader newInstance(
      IB2LocalDatabaseManager externalDatabase,
      LastReceivedKey lastReceivedKey,
      OnlineDbSession session,
      SyncStateDao syncStateDao,
      UIKeyUtils uiKeyUtils) {
    return new KeyPickOptionsLoader(
        externalDatabase, lastReceivedKey, session, syncStateDao, uiKeyUtils);
  }
}
