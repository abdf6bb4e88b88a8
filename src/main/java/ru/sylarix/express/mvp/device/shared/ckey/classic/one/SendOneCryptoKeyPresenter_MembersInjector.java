/*
 * Fills the two injected fields of SendOneCryptoKeyPresenter, a JobManager and the logger field l,
 * through Dagger's MembersInjector contract. create wraps the two providers, and injectMembers
 * asks each provider once per call and hands the values to the static setters, which assign the
 * fields directly.
 */
package ru.sylarix.express.mvp.device.shared.ckey.classic.one;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.utils.log.ILogger;

public final class SendOneCryptoKeyPresenter_MembersInjector implements MembersInjector<SendOneCryptoKeyPresenter> {
  /**
   * Held as a provider. get is called only inside injectMembers, so nothing is resolved when the
   * injector is built.
   */
  private final Provider<JobManager> jobManagerProvider;

  private final Provider<ILogger> loggerProvider;

  private SendOneCryptoKeyPresenter_MembersInjector(Provider<JobManager> jobManagerProvider,
      Provider<ILogger> loggerProvider) {
    this.jobManagerProvider = jobManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public void injectMembers(SendOneCryptoKeyPresenter instance) {
    injectJobManager(instance, jobManagerProvider.get());
    injectL(instance, loggerProvider.get());
  }

  public static MembersInjector<SendOneCryptoKeyPresenter> create(Provider<JobManager> jobManagerProvider,
      Provider<ILogger> loggerProvider) {
    return new SendOneCryptoKeyPresenter_MembersInjector(jobManagerProvider, loggerProvider);
  }

  public static void injectJobManager(SendOneCryptoKeyPresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectL(SendOneCryptoKeyPresenter instance, ILogger l) {
    instance.l = l;
  }
}
