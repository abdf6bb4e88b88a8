/*
 * Sets six fields of a SMKOnlineCalculationPresenter from Dagger providers: a job manager, an
 * Android Context, a send-key facade, an ILogger stored in field l, and two database handles.
 * create stores the providers in a private instance, and injectMembers asks each provider for an
 * object and passes it to a static setter that writes the presenter's field directly. Nothing is
 * returned or validated, and the presenter holds the values once injectMembers returns.
 */
package ru.sylarix.express.mvp.device.online.calculation;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.utils.SendKeyFacade;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager;
import ru.sylarix.express.utils.log.ILogger;

public final class SMKOnlineCalculationPresenter_MembersInjector implements MembersInjector<SMKOnlineCalculationPresenter> {
  /**
   * One final provider per injected field, set once by the constructor, so an injector keeps the
   * same sources for its whole lifetime.
   */
  private final Provider<JobManager> jobManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SendKeyFacade> sendKeyFacadeProvider;

  private final Provider<ILogger> loggerProvider;

  /**
   * The internal and external database providers have different types, IkeyExpressDatabase and
   * IB2LocalDatabaseManager, so wiring them to the wrong setter would fail to compile.
   */
  private final Provider<IkeyExpressDatabase> internalDatabaseProvider;

  private final Provider<IB2LocalDatabaseManager> externalDatabaseProvider;

  private SMKOnlineCalculationPresenter_MembersInjector(
      Provider<JobManager> jobManagerProvider,
      Provider<Context> contextProvider,
      Provider<SendKeyFacade> sendKeyFacadeProvider,
      Provider<ILogger> loggerProvider,
      Provider<IkeyExpressDatabase> internalDatabaseProvider,
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider) {
    this.jobManagerProvider = jobManagerProvider;
    this.contextProvider = contextProvider;
    this.sendKeyFacadeProvider = sendKeyFacadeProvider;
    this.loggerProvider = loggerProvider;
    this.internalDatabaseProvider = internalDatabaseProvider;
    this.externalDatabaseProvider = externalDatabaseProvider;
  }

  /**
   * Fields are filled in declaration order with one get() per field per call. If a provider
   * throws, the fields set before it keep their new values and the rest keep their old ones.
   */
  @Override
  public void injectMembers(SMKOnlineCalculationPresenter instance) {
    injectJobManager(instance, jobManagerProvider.get());
    injectContext(instance, contextProvider.get());
    injectSendKeyFacade(instance, sendKeyFacadeProvider.get());
    injectL(instance, loggerProvider.get());
    injectInternalDatabase(instance, internalDatabaseProvider.get());
    injectExternalDatabase(instance, externalDatabaseProvider.get());
  }

  /**
   * Arguments are passed straight to the constructor in the same positions: job manager, context,
   * send-key facade, logger, then the internal and external database.
   */
  public static MembersInjector<SMKOnlineCalculationPresenter> create(Provider<JobManager> jobManagerProvider, Provider<Context> contextProvider, Provider<SendKeyFacade> sendKeyFacadeProvider, Provider<ILogger> loggerProvider, Provider<IkeyExpressDatabase> internalDatabaseProvider, Provider<IB2LocalDatabaseManager> externalDatabaseProvider) {
    return new SMKOnlineCalculationPresenter_MembersInjector(
        jobManagerProvider,
        contextProvider,
        sendKeyFacadeProvider,
        loggerProvider,
        internalDatabaseProvider,
        externalDatabaseProvider);
  }

  public static void injectJobManager(SMKOnlineCalculationPresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectContext(SMKOnlineCalculationPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectSendKeyFacade(SMKOnlineCalculationPresenter instance, SendKeyFacade sendKeyFacade) {
    instance.sendKeyFacade = sendKeyFacade;
  }

  public static void injectL(SMKOnlineCalculationPresenter instance, ILogger l) {
    instance.l = l;
  }

  /**
   * The internal and external setters write separate fields, so the presenter ends up holding both
   * database handles at once.
   */
  public static void injectInternalDatabase(SMKOnlineCalculationPresenter instance, IkeyExpressDatabase internalDatabase) {
    instance.internalDatabase = internalDatabase;
  }

  public static void injectExternalDatabase(SMKOnlineCalculationPresenter instance, IB2LocalDatabaseManager externalDatabase) {
    instance.externalDatabase = externalDatabase;
  }
}
