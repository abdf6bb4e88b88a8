/*
 * Assigns the jobManager and l fields of an existing SendCryptoKeyPresenter from two providers
 * when injectMembers is called, while create and the constructor only store those providers.
 */
package ru.sylarix.express.mvp.device.shared.ckey.classic;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.utils.log.ILogger;

public final class SendCryptoKeyPresenter_MembersInjector implements MembersInjector<SendCryptoKeyPresenter> {
  private final Provider<JobManager> jobManagerProvider;

  private final Provider<ILogger> lProvider;

  public SendCryptoKeyPresenter_MembersInjector(Provider<JobManager> jobManagerProvider,
      Provider<ILogger> lProvider) {
    this.jobManagerProvider = jobManagerProvider;
    this.lProvider = lProvider;
  }

  public static MembersInjector<SendCryptoKeyPresenter> create(
      Provider<JobManager> jobManagerProvider, Provider<ILogger> lProvider) {
    return new SendCryptoKeyPresenter_MembersInjector(jobManagerProvider, lProvider);}

  @Override
  public void injectMembers(SendCryptoKeyPresenter instance) {
    // Each provider is asked once per call; if the job manager provider throws, l is never
    // assigned.
    injectJobManager(instance, jobManagerProvider.get());
    injectL(instance, lProvider.get());
  }

  public static void injectJobManager(SendCryptoKeyPresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  /**
   * Static, so a single field can be set without a provider; the value is stored as given, null
   * included.
   */
  public static void injectL(SendCryptoKeyPresenter instance, ILogger l) {
    instance.l = l;
  }
}
