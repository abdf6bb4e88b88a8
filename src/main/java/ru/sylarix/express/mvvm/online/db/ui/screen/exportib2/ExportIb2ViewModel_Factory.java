/*
 * Builds ExportIb2ViewModel instances from a database id given at call time and six dependencies
 * obtained from providers: a Context, the export and structure-check use cases, the session, the
 * busy state and a logger. create stores the providers; get resolves them on each call and passes
 * them with the id to newInstance, which invokes the constructor. Unlike the two other view model
 * factories here, the Context comes right after the id rather than last.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.exportib2;

import android.content.Context;

import dagger.internal.Provider;

import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.CheckDatabaseStructureUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.database.ExportDatabaseToIb2UseCase;
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState;
import ru.sylarix.express.utils.log.ILogger;

public final class ExportIb2ViewModel_Factory {
  private final Provider<Context> appContextProvider;

  private final Provider<ExportDatabaseToIb2UseCase> exportDatabaseToIb2UseCaseProvider;

  private final Provider<CheckDatabaseStructureUseCase> checkDatabaseStructureUseCaseProvider;

  private final Provider<OnlineDbSession> sessionProvider;

  private final Provider<NetBusyState> netBusyStateProvider;

  private final Provider<ILogger> loggerProvider;

  /**
   * Private; create forwards the providers here in the same order.
   */
  private ExportIb2ViewModel_Factory(Provider<Context> appContextProvider,
      Provider<ExportDatabaseToIb2UseCase> exportDatabaseToIb2UseCaseProvider,
      Provider<CheckDatabaseStructureUseCase> checkDatabaseStructureUseCaseProvider,
      Provider<OnlineDbSession> sessionProvider, Provider<NetBusyState> netBusyStateProvider,
      Provider<ILogger> loggerProvider) {
    this.appContextProvider = appContextProvider;
    this.exportDatabaseToIb2UseCaseProvider = exportDatabaseToIb2UseCaseProvider;
    this.checkDatabaseStructureUseCaseProvider = checkDatabaseStructureUseCaseProvider;
    this.sessionProvider = sessionProvider;
    this.netBusyStateProvider = netBusyStateProvider;
    this.loggerProvider = loggerProvider;
  }

  /**
   * dbId is a primitive long, so callers cannot pass null; every provider is queried again on each
   * call. Example: get(7L) returns new ExportIb2ViewModel(7, context, export, check, session,
   * busy, logger).
   */
  public ExportIb2ViewModel get(long dbId) {
    return newInstance(dbId, appContextProvider.get(), exportDatabaseToIb2UseCaseProvider.get(), checkDatabaseStructureUseCaseProvider.get(), sessionProvider.get(), netBusyStateProvider.get(), loggerProvider.get());
  }

  public static ExportIb2ViewModel_Factory create(Provider<Context> appContextProvider,
      Provider<ExportDatabaseToIb2UseCase> exportDatabaseToIb2UseCaseProvider,
      Provider<CheckDatabaseStructureUseCase> checkDatabaseStructureUseCaseProvider,
      Provider<OnlineDbSession> sessionProvider, Provider<NetBusyState> netBusyStateProvider,
      Provider<ILogger> loggerProvider) {
    return new ExportIb2ViewModel_Factory(appContextProvider, exportDatabaseToIb2UseCaseProvider, checkDatabaseStructureUseCaseProvider, sessionProvider, netBusyStateProvider, loggerProvider);
  }

  /**
   * Takes already-resolved values and calls the constructor with them in the same order,
   * appContext second.
   */
  public static ExportIb2ViewModel newInstance(long dbId, Context appContext,
      ExportDatabaseToIb2UseCase exportDatabaseToIb2UseCase,
      CheckDatabaseStructureUseCase checkDatabaseStructureUseCase, OnlineDbSession session,
      NetBusyState netBusyState, ILogger logger) {
    return new ExportIb2ViewModel(dbId, appContext, exportDatabaseToIb2UseCase, checkDatabaseStructureUseCase, session, netBusyState, logger);
  }
}
