/*
 * Supplies SimplePurgePresenter with a logger, an Android Context and a JobManager through
 * Dagger's MembersInjector interface. create captures the three providers, and injectMembers reads
 * them in the order logger, context, job manager. Each value is passed to a static setter that
 * assigns one field.
 */
package ru.sylarix.express.mvp.device.shared.purge;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.utils.log.ILogger;

public final class SimplePurgePresenter_MembersInjector implements MembersInjector<SimplePurgePresenter> {
  /**
   * Providers are stored unresolved. Each injectMembers call queries all three again rather than
   * reusing values from an earlier call.
   */
  private final Provider<ILogger> loggerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<JobManager> jobManagerProvider;

  private SimplePurgePresenter_MembersInjector(Provider<ILogger> loggerProvider,
      Provider<Context> contextProvider, Provider<JobManager> jobManagerProvider) {
    this.loggerProvider = loggerProvider;
    this.contextProvider = contextProvider;
    this.jobManagerProvider = jobManagerProvider;
  }

  @Override
  public void injectMembers(SimplePurgePresenter instance) {
    injectL(instance, loggerProvider.get());
    injectContext(instance, contextProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
  }

  public static MembersInjector<SimplePurgePresenter> create(Provider<ILogger> loggerProvider,
      Provider<Context> contextProvider, Provider<JobManager> jobManagerProvider) {
    return new SimplePurgePresenter_MembersInjector(loggerProvider, contextProvider, jobManagerProvider);
  }

  public static void injectL(SimplePurgePresenter instance, ILogger l) {
    instance.l = l;
  }

  /**
   * The Context is written exactly as given. Which Context the provider returns is decided by the
   * binding outside this class.
   */
  public static void injectContext(SimplePurgePresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectJobManager(SimplePurgePresenter instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }
}
