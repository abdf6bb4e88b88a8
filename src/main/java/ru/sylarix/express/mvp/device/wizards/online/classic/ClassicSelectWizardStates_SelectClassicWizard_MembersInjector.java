/*
 * Sets the context and job manager fields of a ClassicSelectWizardStates.SelectClassicWizard
 * object. create wraps two providers in an injector, whose injectMembers reads each provider and
 * stores the result on the given instance.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.kco.base.JobManager;

public final class ClassicSelectWizardStates_SelectClassicWizard_MembersInjector implements MembersInjector<ClassicSelectWizardStates.SelectClassicWizard> {
  private final Provider<Context> contextDepProvider;

  private final Provider<JobManager> jobManagerProvider;

  /**
   * Private constructor: create is the only entry point, and the stored providers never change
   * afterwards.
   */
  private ClassicSelectWizardStates_SelectClassicWizard_MembersInjector(
      Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider) {
    this.contextDepProvider = contextDepProvider;
    this.jobManagerProvider = jobManagerProvider;
  }

  @Override
  public void injectMembers(ClassicSelectWizardStates.SelectClassicWizard instance) {
    // A null instance makes the first setter throw NullPointerException after the context provider
    // has already been asked.
    injectContextDep(instance, contextDepProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
  }

  public static MembersInjector<ClassicSelectWizardStates.SelectClassicWizard> create(
      Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider) {
    return new ClassicSelectWizardStates_SelectClassicWizard_MembersInjector(contextDepProvider, jobManagerProvider);
  }

  public static void injectContextDep(ClassicSelectWizardStates.SelectClassicWizard instance,
      Context contextDep) {
    instance.contextDep = contextDep;
  }

  /**
   * Direct field write with no checks; calling it again replaces the job manager.
   */
  public static void injectJobManager(ClassicSelectWizardStates.SelectClassicWizard instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }
}
