/*
 * Produces a DatabaseCorrectionRepository from a Context, a LocalizedAddressUtil and an ILogger.
 * Each is drawn from a provider when get runs and handed to UIModule.provideDatabaseFixRepository.
 * The factory is made through create and stores only the module and the providers. It does no
 * caching, so each get call runs the module method again.
 */
package ru.sylarix.express.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.mvp.database.external.tools.correction.DatabaseCorrectionRepository;
import ru.sylarix.express.utils.LocalizedAddressUtil;
import ru.sylarix.express.utils.log.ILogger;

public final class UIModule_ProvideDatabaseFixRepositoryFactory implements Factory<DatabaseCorrectionRepository>
{
  private final UIModule module;

  private final Provider<Context> contextProvider;

  private final Provider<LocalizedAddressUtil> addressUtilProvider;

  private final Provider<ILogger> loggerProvider;

  private UIModule_ProvideDatabaseFixRepositoryFactory(UIModule module,
      Provider<Context> contextProvider, Provider<LocalizedAddressUtil> addressUtilProvider,
      Provider<ILogger> loggerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.addressUtilProvider = addressUtilProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public DatabaseCorrectionRepository get() {
    // Providers are resolved in argument order, Context first and logger last. A failure in any
    // one of them aborts before the module is called.
    return provideDatabaseFixRepository(module, contextProvider.get(), addressUtilProvider.get(), loggerProvider.get());
  }

  public static UIModule_ProvideDatabaseFixRepositoryFactory create(UIModule module,
      Provider<Context> contextProvider, Provider<LocalizedAddressUtil> addressUtilProvider,
      Provider<ILogger> loggerProvider) {
    return new UIModule_ProvideDatabaseFixRepositoryFactory(module, contextProvider, addressUtilProvider, loggerProvider);
  }

  public static DatabaseCorrectionRepository provideDatabaseFixRepository(UIModule instance,
      Context context, LocalizedAddressUtil addressUtil, ILogger logger) {
    // The module method must not return null; if it does, NullPointerException is thrown here.
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseFixRepository(context, addressUtil, logger));
  }
}
