/*
 * Fills the jobManager and context fields of UIDToDumpPresenter. create builds the injector around
 * a JobManager provider and a Context provider. injectMembers resolves them in that order and
 * hands each result to its static setter, which assigns the field with no checks.
 */
package ru.sylarix.express.mvp.device.shared.uid;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.kco.base.JobManager;

public final class UIDToDumpPresenter_MembersInjector implements MembersInjector<UIDToDumpPresenter> {
  private final Provider<JobManager> jobManagerProvider;

  private final Provider<Context> contextProvider;

  private UIDToDumpPresenter_MembersInjector(Provider<JobManager> jobManagerProvider,
      Provider<Context> contextProvider) {
    this.jobManagerProvider = jobManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public void injectMembers(UIDToDumpPresenter instance) {
    // The job manager is resolved and assigned before the context is requested, so a failing
    // context provider leaves only jobManager set.
    injectJobManager(instance, jobManagerProvider.get());
    injectContext(instance, contextProvider.get());
  }

  public static MembersInjector<UIDToDumpPresenter> create(Provider<JobManager> jobManagerProvider,
      Provider<Context> contextProvider) {
    return new UIDToDumpPresenter_MembersInjector(jobManagerProvider, contextProvider);
  }

  public static void injectJobManager(UIDToDumpPresenter instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectContext(UIDToDumpPresenter instance, Context context) {
    instance.context = context;
  }
}
