/*
 * Builds KeySourceFactoryImpl instances for Dagger from thirteen providers: the external and
 * express databases, the last received key, address utilities, the online database DAOs and
 * session, the key create and edit use cases, notifications, messages and the Android Context.
 * create stores the providers without calling them. Each get call then pulls one value from every
 * provider, in constructor order, and passes the values to newInstance, which calls the
 * KeySourceFactoryImpl constructor directly. The factory keeps no instance of its own, so whether
 * values are reused across get calls depends only on how the supplied providers are scoped.
 */
package ru.sylarix.express.keysource.impl;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.mvvm.online.db.data.db.AddressDao;
import ru.sylarix.express.mvvm.online.db.data.db.KeyDao;
import ru.sylarix.express.mvvm.online.db.data.db.SyncStateDao;
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession;
import ru.sylarix.express.mvvm.online.db.domain.content.key.CreateKeyUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.key.EditKeyUseCase;
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState;
import ru.sylarix.express.utils.LocalizedAddressUtil;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager;

public final class KeySourceFactoryImpl_Factory implements Factory<KeySourceFactoryImpl> {
  /**
   * Each provider field is final and assigned once in the constructor; the field order matches the
   * parameter order of newInstance and of the KeySourceFactoryImpl constructor.
   */
  private final Provider<IB2LocalDatabaseManager> externalDatabaseProvider;

  private final Provider<IkeyExpressDatabase> expressDatabaseProvider;

  private final Provider<LastReceivedKey> lastReceivedKeyProvider;

  private final Provider<LocalizedAddressUtil> addressUtilProvider;

  private final Provider<KeyDao> keyDaoProvider;

  private final Provider<AddressDao> addressDaoProvider;

  private final Provider<SyncStateDao> syncStateDaoProvider;

  private final Provider<OnlineDbSession> sessionProvider;

  private final Provider<CreateKeyUseCase> createKeyProvider;

  private final Provider<EditKeyUseCase> editKeyProvider;

  private final Provider<OnlineDbNotificationState> notificationsProvider;

  /**
   * KeySourceMessages is itself built from a Context by KeySourceMessages_Factory in this package,
   * so the same Context may reach KeySourceFactoryImpl twice, once directly and once inside the
   * messages object.
   */
  private final Provider<KeySourceMessages> messagesProvider;

  private final Provider<Context> contextProvider;

  /**
   * Private, so instances come only through create; the providers are stored as given, with no
   * null checks and no calls to them.
   */
  private KeySourceFactoryImpl_Factory(
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider,
      Provider<IkeyExpressDatabase> expressDatabaseProvider,
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<LocalizedAddressUtil> addressUtilProvider,
      Provider<KeyDao> keyDaoProvider,
      Provider<AddressDao> addressDaoProvider,
      Provider<SyncStateDao> syncStateDaoProvider,
      Provider<OnlineDbSession> sessionProvider,
      Provider<CreateKeyUseCase> createKeyProvider,
      Provider<EditKeyUseCase> editKeyProvider,
      Provider<OnlineDbNotificationState> notificationsProvider,
      Provider<KeySourceMessages> messagesProvider,
      Provider<Context> contextProvider) {
    this.externalDatabaseProvider = externalDatabaseProvider;
    this.expressDatabaseProvider = expressDatabaseProvider;
    this.lastReceivedKeyProvider = lastReceivedKeyProvider;
    this.addressUtilProvider = addressUtilProvider;
    this.keyDaoProvider = keyDaoProvider;
    this.addressDaoProvider = addressDaoProvider;
    this.syncStateDaoProvider = syncStateDaoProvider;
    this.sessionProvider = sessionProvider;
    this.createKeyProvider = createKeyProvider;
    this.editKeyProvider = editKeyProvider;
    this.notificationsProvider = notificationsProvider;
    this.messagesProvider = messagesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public KeySourceFactoryImpl get() {
    // Every provider is resolved anew on each call, so a provider that builds new objects yields
    // fresh dependencies for every KeySourceFactoryImpl. All thirteen parameter types differ, so
    // passing the values in the wrong order would fail to compile instead of silently swapping
    // dependencies.
    return newInstance(
        externalDatabaseProvider.get(),
        expressDatabaseProvider.get(),
        lastReceivedKeyProvider.get(),
        addressUtilProvider.get(),
        keyDaoProvider.get(),
        addressDaoProvider.get(),
        syncStateDaoProvider.get(),
        sessionProvider.get(),
        createKeyProvider.get(),
        editKeyProvider.get(),
        notificationsProvider.get(),
        messagesProvider.get(),
        contextProvider.get());
  }

  /**
   * Only wraps the providers in a new factory; no dependency is created or checked until get is
   * called, so a failing provider surfaces there rather than here.
   */
  public static KeySourceFactoryImpl_Factory create(
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider,
      Provider<IkeyExpressDatabase> expressDatabaseProvider,
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<LocalizedAddressUtil> addressUtilProvider,
      Provider<KeyDao> keyDaoProvider,
      Provider<AddressDao> addressDaoProvider,
      Provider<SyncStateDao> syncStateDaoProvider,
      Provider<OnlineDbSession> sessionProvider,
      Provider<CreateKeyUseCase> createKeyProvider,
      Provider<EditKeyUseCase> editKeyProvider,
      Provider<OnlineDbNotificationState> notificationsProvider,
      Provider<KeySourceMessages> messagesProvider,
      Provider<Context> contextProvider) {
    return new KeySourceFactoryImpl_Factory(
        externalDatabaseProvider,
        expressDatabaseProvider,
        lastReceivedKeyProvider,
        addressUtilProvider,
        keyDaoProvider,
        addressDaoProvider,
        syncStateDaoProvider,
        sessionProvider,
        createKeyProvider,
        editKeyProvider,
        notificationsProvider,
        messagesProvider,
        contextProvider);
  }

  /**
   * Builds KeySourceFactoryImpl from values the caller already holds, skipping the providers; get
   * uses this same path, so both routes construct the object identically.
   */
  public static KeySourceFactoryImpl newInstance(
      IB2LocalDatabaseManager externalDatabase,
      IkeyExpressDatabase expressDatabase,
      LastReceivedKey lastReceivedKey,
      LocalizedAddressUtil addressUtil,
      KeyDao keyDao,
      AddressDao addressDao,
      SyncStateDao syncStateDao,
      OnlineDbSession session,
      CreateKeyUseCase createKey,
      EditKeyUseCase editKey,
      OnlineDbNotificationState notifications,
      KeySourceMessages messages,
      Context context) {
    return new KeySourceFactoryImpl(
        externalDatabase,
        expressDatabase,
        lastReceivedKey,
        addressUtil,
        keyDao,
        addressDao,
        syncStateDao,
        session,
        createKey,
        editKey,
        notifications,
        messages,
        context);
  }
}
