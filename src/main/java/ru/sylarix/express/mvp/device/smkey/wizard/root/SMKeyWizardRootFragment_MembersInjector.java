/*
 * Sets the two dependency fields of an already created SMKeyWizardRootFragment from Dagger
 * providers. create wraps the providers, and injectMembers takes one value from each and passes it
 * to the matching static setter, which assigns the fragment field directly.
 */
package ru.sylarix.express.mvp.device.smkey.wizard.root;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.view.icon.UIIcons;

public final class SMKeyWizardRootFragment_MembersInjector implements MembersInjector<SMKeyWizardRootFragment> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<JobManager> jobManagerProvider;

  private SMKeyWizardRootFragment_MembersInjector(Provider<UIIcons> iconsProvider,
      Provider<JobManager> jobManagerProvider) {
    this.iconsProvider = iconsProvider;
    this.jobManagerProvider = jobManagerProvider;
  }

  @Override
  public void injectMembers(SMKeyWizardRootFragment instance) {
    // Each call queries both providers again, so injecting the same fragment twice overwrites both
    // fields with whatever the providers return at that moment.
    injectIcons(instance, iconsProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
  }

  public static MembersInjector<SMKeyWizardRootFragment> create(Provider<UIIcons> iconsProvider,
      Provider<JobManager> jobManagerProvider) {
    return new SMKeyWizardRootFragment_MembersInjector(iconsProvider, jobManagerProvider);
  }

  /**
   * These static setters assign fields directly, so the fields cannot be private and must be
   * visible from this package.
   */
  public static void injectIcons(SMKeyWizardRootFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectJobManager(SMKeyWizardRootFragment instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }
}
