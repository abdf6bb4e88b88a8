/*
 * Assigns the jobManager field of an IMFInputCustomKeyDialogFragment after construction, using a
 * Dagger Provider held by the injector. create wraps the provider. injectMembers reads the
 * provider on every call and passes the result to the static injectJobManager setter, which
 * callers may also invoke directly with an object they already have.
 */
package ru.sylarix.express.activitylayer.pgd.imf;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.kco.base.JobManager;

public final class IMFInputCustomKeyDialogFragment_MembersInjector implements MembersInjector<IMFInputCustomKeyDialogFragment> {
  private final Provider<JobManager> jobManagerProvider;

  private IMFInputCustomKeyDialogFragment_MembersInjector(
      Provider<JobManager> jobManagerProvider) {
    this.jobManagerProvider = jobManagerProvider;
  }

  @Override
  public void injectMembers(IMFInputCustomKeyDialogFragment instance) {
    injectJobManager(instance, jobManagerProvider.get());
  }

  public static MembersInjector<IMFInputCustomKeyDialogFragment> create(
      Provider<JobManager> jobManagerProvider) {
    return new IMFInputCustomKeyDialogFragment_MembersInjector(jobManagerProvider);
  }

  public static void injectJobManager(IMFInputCustomKeyDialogFragment instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }
}
