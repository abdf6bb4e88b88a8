/*
 * Gives a MasterTagReadStates.GetEncryptedMasterCardKeys object its Context and JobManager. These
 * are set either through injectMembers from the two providers stored by create, or field by field
 * through the static inject methods.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic.mastertag;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.kco.base.JobManager;

public final class MasterTagReadStates_GetEncryptedMasterCardKeys_MembersInjector implements MembersInjector<MasterTagReadStates.GetEncryptedMasterCardKeys> {
  private final Provider<Context> contextDepProvider;

  private final Provider<JobManager> jobManagerProvider;

  private MasterTagReadStates_GetEncryptedMasterCardKeys_MembersInjector(
      Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider) {
    this.contextDepProvider = contextDepProvider;
    this.jobManagerProvider = jobManagerProvider;
  }

  /**
   * contextDep is read and set before jobManager, so a failure in jobManagerProvider leaves only
   * contextDep changed. Each call asks both providers again.
   */
  @Override
  public void injectMembers(MasterTagReadStates.GetEncryptedMasterCardKeys instance) {
    instance.contextDep = contextDepProvider.get();
    instance.jobManager = jobManagerProvider.get();
  }

  public static MembersInjector<MasterTagReadStates.GetEncryptedMasterCardKeys> create(
      Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider) {
    return new MasterTagReadStates_GetEncryptedMasterCardKeys_MembersInjector(contextDepProvider, jobManagerProvider);
  }

  public static void injectContextDep(MasterTagReadStates.GetEncryptedMasterCardKeys instance,
      Context contextDep) {
    instance.contextDep = contextDep;
  }

  /**
   * Sets jobManager from the argument, bypassing jobManagerProvider.
   */
  public static void injectJobManager(MasterTagReadStates.GetEncryptedMasterCardKeys instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }
}
