/*
 * Sets the Context and JobManager fields of a MasterTagCreateUserKeyStates.ReadUserTagId object.
 * injectMembers sets both at once from two stored providers, and the static inject methods set one
 * at a time.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic.mastertag;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.kco.base.JobManager;

public final class MasterTagCreateUserKeyStates_ReadUserTagId_MembersInjector implements MembersInjector<MasterTagCreateUserKeyStates.ReadUserTagId> {
  private final Provider<Context> contextDepProvider;

  private final Provider<JobManager> jobManagerProvider;

  private MasterTagCreateUserKeyStates_ReadUserTagId_MembersInjector(
      Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider) {
    this.contextDepProvider = contextDepProvider;
    this.jobManagerProvider = jobManagerProvider;
  }

  /**
   * Calls contextDepProvider before jobManagerProvider, so a failure in the second leaves
   * contextDep already assigned. Nothing checks for null.
   */
  @Override
  public void injectMembers(MasterTagCreateUserKeyStates.ReadUserTagId instance) {
    instance.contextDep = contextDepProvider.get();
    instance.jobManager = jobManagerProvider.get();
  }

  public static MembersInjector<MasterTagCreateUserKeyStates.ReadUserTagId> create(
      Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider) {
    return new MasterTagCreateUserKeyStates_ReadUserTagId_MembersInjector(contextDepProvider, jobManagerProvider);
  }

  /**
   * Overwrites contextDep directly with no provider involved, so it works on an object that was
   * built by other means.
   */
  public static void injectContextDep(MasterTagCreateUserKeyStates.ReadUserTagId instance,
      Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectJobManager(MasterTagCreateUserKeyStates.ReadUserTagId instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }
}
