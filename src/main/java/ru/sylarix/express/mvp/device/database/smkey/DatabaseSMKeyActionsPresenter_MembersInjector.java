/*
 * Fills a DatabaseSMKeyActionsPresenter with the key-sending facade, the job manager, an Android
 * Context and the live preference for the current classic write sector. create captures one
 * Provider per dependency. injectMembers, run against an existing presenter, pulls a value from
 * each and assigns it straight to the matching field. The static inject methods set a single field
 * from a value the caller holds, bypassing the providers.
 */
package ru.sylarix.express.mvp.device.database.smkey;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.preferences.observable.classic.WriteClassicCurrentSectorLiveDataPreference;
import ru.sylarix.express.utils.SendKeyFacade;

/**
 * Keeps only the four providers, so no data carries over between presenters it injects.
 */
public final class DatabaseSMKeyActionsPresenter_MembersInjector implements MembersInjector<DatabaseSMKeyActionsPresenter> {
  private final Provider<SendKeyFacade> sendKeyFacadeProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<WriteClassicCurrentSectorLiveDataPreference> writeClassicCurrentSectorLiveDataPreferenceProvider;

  /**
   * Providers are stored without null checks, so a null one only fails when injectMembers reaches
   * it.
   */
  private DatabaseSMKeyActionsPresenter_MembersInjector(
      Provider<SendKeyFacade> sendKeyFacadeProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<Context> contextProvider,
      Provider<WriteClassicCurrentSectorLiveDataPreference> writeClassicCurrentSectorLiveDataPreferenceProvider) {
    this.sendKeyFacadeProvider = sendKeyFacadeProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.contextProvider = contextProvider;
    this.writeClassicCurrentSectorLiveDataPreferenceProvider = writeClassicCurrentSectorLiveDataPreferenceProvider;
  }

  @Override
  public void injectMembers(DatabaseSMKeyActionsPresenter instance) {
    // Assigned in declaration order; a throwing provider stops the sequence, and the fields after
    // it keep their earlier values.
    instance.sendKeyFacade = sendKeyFacadeProvider.get();
    instance.jobManager = jobManagerProvider.get();
    instance.context = contextProvider.get();
    instance.writeClassicCurrentSectorLiveDataPreference = writeClassicCurrentSectorLiveDataPreferenceProvider.get();
  }

  public static MembersInjector<DatabaseSMKeyActionsPresenter> create(
      Provider<SendKeyFacade> sendKeyFacadeProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<Context> contextProvider,
      Provider<WriteClassicCurrentSectorLiveDataPreference> writeClassicCurrentSectorLiveDataPreferenceProvider) {
    return new DatabaseSMKeyActionsPresenter_MembersInjector(
        sendKeyFacadeProvider, jobManagerProvider, contextProvider, writeClassicCurrentSectorLiveDataPreferenceProvider);
  }

  public static void injectSendKeyFacade(DatabaseSMKeyActionsPresenter instance, SendKeyFacade sendKeyFacade) {
    instance.sendKeyFacade = sendKeyFacade;
  }

  public static void injectJobManager(DatabaseSMKeyActionsPresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectContext(DatabaseSMKeyActionsPresenter instance, Context context) {
    instance.context = context;
  }

  /**
   * Touches only writeClassicCurrentSectorLiveDataPreference, so the other three fields must be
   * set separately.
   */
  public static void injectWriteClassicCurrentSectorLiveDataPreference(
      DatabaseSMKeyActionsPresenter instance,
      WriteClassicCurrentSectorLiveDataPreference writeClassicCurrentSectorLiveDataPreference) {
    instance.writeClassicCurrentSectorLiveDataPreference = writeClassicCurrentSectorLiveDataPreference;
  }
}
