/*
 * Sets the context and job manager fields of a SimplePurgeStates.SelectPurgeAlgo object from two
 * providers given to create, and resolves them only when injectMembers is called.
 */
package ru.sylarix.express.mvp.device.wizards.calc.purge;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.kco.base.JobManager;

public final class SimplePurgeStates_SelectPurgeAlgo_MembersInjector implements MembersInjector<SimplePurgeStates.SelectPurgeAlgo> {
  private final Provider<Context> contextDepProvider;

  private final Provider<JobManager> jobManagerProvider;

  /**
   * The constructor is private, so create is the only way to get an injector, and the two stored
   * providers never change afterwards.
   */
  private SimplePurgeStates_SelectPurgeAlgo_MembersInjector(Provider<Context> contextDepProvider,
      Provider<JobManager> jobManagerProvider) {
    this.contextDepProvider = contextDepProvider;
    this.jobManagerProvider = jobManagerProvider;
  }

  @Override
  public void injectMembers(SimplePurgeStates.SelectPurgeAlgo instance) {
    // The context is read and stored before the job manager, so a failing job manager provider
    // leaves the context field already set.
    injectContextDep(instance, contextDepProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
  }

  public static MembersInjector<SimplePurgeStates.SelectPurgeAlgo> create(
      Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider) {
    return new SimplePurgeStates_SelectPurgeAlgo_MembersInjector(contextDepProvider, jobManagerProvider);
  }

  public static void injectContextDep(SimplePurgeStates.SelectPurgeAlgo instance, Context contextDep) {
    instance.contextDep = contextDep;
  }

  /**
   * Public and static, so a caller can set this one field with a ready value without going through
   * a provider.
   */
  public static void injectJobManager(SimplePurgeStates.SelectPurgeAlgo instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }
}
