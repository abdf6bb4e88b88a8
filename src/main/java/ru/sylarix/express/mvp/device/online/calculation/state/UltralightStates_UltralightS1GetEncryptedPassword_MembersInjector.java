/*
 * Sets three fields (contextDep, jobManager and deviceViewModel) on an
 * UltralightS1GetEncryptedPassword instance. injectMembers reads one value from each stored
 * provider and passes it to a static setter that assigns the instance's field directly. Unlike the
 * injector for UltralightGetPassAndReadTag, this one resolves every dependency eagerly, with no
 * Lazy wrapper.
 */
package ru.sylarix.express.mvp.device.online.calculation.state;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;

public final class UltralightStates_UltralightS1GetEncryptedPassword_MembersInjector implements MembersInjector<UltralightStates.UltralightS1GetEncryptedPassword> {
  private final Provider<Context> contextDepProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  public UltralightStates_UltralightS1GetEncryptedPassword_MembersInjector(
      Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.contextDepProvider = contextDepProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  public static MembersInjector<UltralightStates.UltralightS1GetEncryptedPassword> create(
      Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    return new UltralightStates_UltralightS1GetEncryptedPassword_MembersInjector(contextDepProvider, jobManagerProvider, deviceViewModelProvider);
  }

  /**
   * Each provider's get() runs once per call, in the order context, job manager, device view
   * model. A null instance fails at the first setter, after only the context provider has been
   * asked.
   */
  @Override
  public void injectMembers(UltralightStates.UltralightS1GetEncryptedPassword instance) {
    injectContextDep(instance, contextDepProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
  }

  public static void injectContextDep(UltralightStates.UltralightS1GetEncryptedPassword instance,
      Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectJobManager(UltralightStates.UltralightS1GetEncryptedPassword instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  /**
   * This setter is static, so a single field can be set without building the injector. It
   * overwrites any value already in the field.
   */
  public static void injectDeviceViewModel(
      UltralightStates.UltralightS1GetEncryptedPassword instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }
}
