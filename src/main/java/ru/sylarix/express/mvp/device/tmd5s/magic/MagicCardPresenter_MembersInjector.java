/*
 * Fills the four injected fields of a MagicCardPresenter: context, l, jobManager and uiState.
 * create keeps one Provider per field. injectMembers calls each provider in turn and passes the
 * result to a static setter that assigns the presenter's field directly, so those fields cannot be
 * private.
 */
package ru.sylarix.express.mvp.device.tmd5s.magic;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.utils.log.ILogger;

public final class MagicCardPresenter_MembersInjector implements MembersInjector<MagicCardPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<ILogger> lProvider;

  private final Provider<JobManager> jobManagerProvider;

  /**
   * MagicCardLiveData is in this class's own package, so it needs no import. Its value is stored
   * in the presenter field uiState.
   */
  private final Provider<MagicCardLiveData> uiStateProvider;

  private MagicCardPresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<ILogger> lProvider, Provider<JobManager> jobManagerProvider,
      Provider<MagicCardLiveData> uiStateProvider) {
    this.contextProvider = contextProvider;
    this.lProvider = lProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.uiStateProvider = uiStateProvider;
  }

  public static MembersInjector<MagicCardPresenter> create(Provider<Context> contextProvider,
      Provider<ILogger> lProvider, Provider<JobManager> jobManagerProvider,
      Provider<MagicCardLiveData> uiStateProvider) {
    return new MagicCardPresenter_MembersInjector(contextProvider, lProvider, jobManagerProvider, uiStateProvider);
  }

  @Override
  public void injectMembers(MagicCardPresenter instance) {
    // The Context comes first and uiState last. If a later provider throws, the presenter keeps
    // the values set on earlier lines.
    injectContext(instance, contextProvider.get());
    injectL(instance, lProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectUiState(instance, uiStateProvider.get());
  }

  public static void injectContext(MagicCardPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectL(MagicCardPresenter instance, ILogger l) {
    instance.l = l;
  }

  /**
   * Sets only the jobManager field. Calling it again replaces the earlier JobManager without
   * touching the other three fields.
   */
  public static void injectJobManager(MagicCardPresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectUiState(MagicCardPresenter instance, MagicCardLiveData uiState) {
    instance.uiState = uiState;
  }
}
