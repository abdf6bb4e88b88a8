/*
 * Creates a DatabaseMergeRepository from six dependencies: Context, LocalizedAddressUtil,
 * DatabaseMergeFileErrorMessages, DatabaseStreetsListRepository, ILogger and
 * IB2LocalDatabaseConnector. These are passed to UIModule.provideDatabaseMergeRepository.
 * Providers are stored at creation and queried only inside get, so building the factory triggers
 * no dependency work. The static provide method holds the null check and is shared by get and by
 * any caller that already has the six instances.
 */
package ru.sylarix.express.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.mvp.database.repository.database.DatabaseStreetsListRepository;
import ru.sylarix.express.mvp.database.repository.database.merge.DatabaseMergeFileErrorMessages;
import ru.sylarix.express.mvp.database.repository.database.merge.DatabaseMergeRepository;
import ru.sylarix.express.utils.LocalizedAddressUtil;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseConnector;
import ru.sylarix.express.utils.log.ILogger;

public final class UIModule_ProvideDatabaseMergeRepositoryFactory implements Factory<DatabaseMergeRepository>
{
  private final UIModule module;

  private final Provider<Context> contextProvider;

  private final Provider<LocalizedAddressUtil> addressUtilProvider;

  private final Provider<DatabaseMergeFileErrorMessages> fileErrorMessagesProvider;

  private final Provider<DatabaseStreetsListRepository> streetsRepositoryProvider;

  private final Provider<ILogger> loggerProvider;

  /**
   * Each get asks this provider afresh; the factory itself keeps no connector between calls.
   */
  private final Provider<IB2LocalDatabaseConnector> connectorProvider;

  /**
   * Parameter order must match create and the provide method. Every provider type here is
   * distinct, so passing two of them in swapped positions fails to compile rather than silently
   * miswiring.
   */
  private UIModule_ProvideDatabaseMergeRepositoryFactory(UIModule module,
      Provider<Context> contextProvider, Provider<LocalizedAddressUtil> addressUtilProvider,
      Provider<DatabaseMergeFileErrorMessages> fileErrorMessagesProvider,
      Provider<DatabaseStreetsListRepository> streetsRepositoryProvider,
      Provider<ILogger> loggerProvider, Provider<IB2LocalDatabaseConnector> connectorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.addressUtilProvider = addressUtilProvider;
    this.fileErrorMessagesProvider = fileErrorMessagesProvider;
    this.streetsRepositoryProvider = streetsRepositoryProvider;
    this.loggerProvider = loggerProvider;
    this.connectorProvider = connectorProvider;
  }

  @Override
  public DatabaseMergeRepository get() {
    // Providers are called left to right: Context, address util, error messages, streets
    // repository, logger, then connector. Any provider that throws stops the chain before the
    // module method runs.
    return provideDatabaseMergeRepository(module, contextProvider.get(), addressUtilProvider.get(), fileErrorMessagesProvider.get(), streetsRepositoryProvider.get(), loggerProvider.get(), connectorProvider.get());
  }

  public static UIModule_ProvideDatabaseMergeRepositoryFactory create(UIModule module,
      Provider<Context> contextProvider, Provider<LocalizedAddressUtil> addressUtilProvider,
      Provider<DatabaseMergeFileErrorMessages> fileErrorMessagesProvider,
      Provider<DatabaseStreetsListRepository> streetsRepositoryProvider,
      Provider<ILogger> loggerProvider, Provider<IB2LocalDatabaseConnector> connectorProvider) {
    return new UIModule_ProvideDatabaseMergeRepositoryFactory(module, contextProvider, addressUtilProvider, fileErrorMessagesProvider, streetsRepositoryProvider, loggerProvider, connectorProvider);
  }

  public static DatabaseMergeRepository provideDatabaseMergeRepository(UIModule instance,
      Context context, LocalizedAddressUtil addressUtil,
      DatabaseMergeFileErrorMessages fileErrorMessages,
      DatabaseStreetsListRepository streetsRepository, ILogger logger,
      IB2LocalDatabaseConnector connector) {
    // Rejects a null return with NullPointerException, so the injected repository is never null.
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseMergeRepository(context, addressUtil, fileErrorMessages, streetsRepository, logger, connector));
  }
}
