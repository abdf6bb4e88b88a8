/*
 * Sets the three dependency fields of an existing NFCJobFlowProvider.Dependencies object: dialog
 * state, Android context and logger. The values come from providers that are handed to create and
 * kept for the injector's lifetime. injectMembers calls the three static setters in a fixed order,
 * and each setter can also be called on its own to fill one field.
 */
package ru.sylarix.express.hardware.kco.impl.nfc;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.kco.state.JobDialogLiveData;
import ru.sylarix.express.utils.log.ILogger;

public final class NFCJobFlowProvider_Dependencies_MembersInjector implements MembersInjector<NFCJobFlowProvider.Dependencies> {
  private final Provider<JobDialogLiveData> jobDialogLiveDataProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ILogger> loggerProvider;

  /**
   * Private, so create is the only way to get an injector; no provider is null-checked here, so a
   * null one fails only when injectMembers runs.
   */
  private NFCJobFlowProvider_Dependencies_MembersInjector(
      Provider<JobDialogLiveData> jobDialogLiveDataProvider, Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider) {
    this.jobDialogLiveDataProvider = jobDialogLiveDataProvider;
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<NFCJobFlowProvider.Dependencies> create(
      Provider<JobDialogLiveData> jobDialogLiveDataProvider, Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider) {
    return new NFCJobFlowProvider_Dependencies_MembersInjector(jobDialogLiveDataProvider,
        contextProvider, loggerProvider);
  }

  @Override
  public void injectMembers(NFCJobFlowProvider.Dependencies instance) {
    // Providers are asked on every call, not cached; with a null instance this get still runs
    // before the assignment throws, and a provider that fails midway leaves earlier fields set and
    // later ones untouched.
    injectJobDialogLiveData(instance, jobDialogLiveDataProvider.get());
    injectContext(instance, contextProvider.get());
    injectL(instance, loggerProvider.get());
  }

  public static void injectJobDialogLiveData(NFCJobFlowProvider.Dependencies instance,
      JobDialogLiveData jobDialogLiveData) {
    instance.jobDialogLiveData = jobDialogLiveData;
  }

  public static void injectContext(NFCJobFlowProvider.Dependencies instance, Context context) {
    instance.context = context;
  }

  /**
   * Writes the logger into field l of the target.
   */
  public static void injectL(NFCJobFlowProvider.Dependencies instance, ILogger logger) {
    instance.l = logger;
  }
}
