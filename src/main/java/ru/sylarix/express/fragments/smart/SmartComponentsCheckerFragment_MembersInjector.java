/*
 * Sets four fields of a SmartComponentsCheckerFragment: icons, system utilities, the job manager
 * and the doc web dialog manager. Each field has its own stored Provider. injectMembers pulls one
 * value from each provider in declaration order and passes it to a static inject method that
 * assigns the fragment field directly. The fields are filled only when injectMembers is called,
 * not when the fragment is created, so the fragment must not read them before that call.
 */
package ru.sylarix.express.fragments.smart;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.device.util.SystemUtils;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.utils.DocWebDialogManager;
import ru.sylarix.express.view.icon.UIIcons;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SmartComponentsCheckerFragment_MembersInjector implements MembersInjector<SmartComponentsCheckerFragment> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<SystemUtils> systemUtilsProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<DocWebDialogManager> docWebDialogManagerProvider;

  // Only stores the providers; no provider is called here.
  public SmartComponentsCheckerFragment_MembersInjector(Provider<UIIcons> iconsProvider,
      Provider<SystemUtils> systemUtilsProvider, Provider<JobManager> jobManagerProvider,
      Provider<DocWebDialogManager> docWebDialogManagerProvider) {
    this.iconsProvider = iconsProvider;
    this.systemUtilsProvider = systemUtilsProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.docWebDialogManagerProvider = docWebDialogManagerProvider;
  }

  public static MembersInjector<SmartComponentsCheckerFragment> create(
      Provider<UIIcons> iconsProvider, Provider<SystemUtils> systemUtilsProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<DocWebDialogManager> docWebDialogManagerProvider) {
    return new SmartComponentsCheckerFragment_MembersInjector(iconsProvider, systemUtilsProvider, jobManagerProvider, docWebDialogManagerProvider);
  }

  // Calls all four providers on each invocation in the order icons, systemUtils, jobManager,
  // docWebDialogManager. If a provider throws, the fields after it stay unassigned.
  @Override
  public void injectMembers(SmartComponentsCheckerFragment instance) {
    injectIcons(instance, iconsProvider.get());
    injectSystemUtils(instance, systemUtilsProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectDocWebDialogManager(instance, docWebDialogManagerProvider.get());
  }

  // Public static setters like this one let a single field be replaced, for example with a test
  // double, without running the other providers.
  public static void injectIcons(SmartComponentsCheckerFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectSystemUtils(SmartComponentsCheckerFragment instance,
      SystemUtils systemUtils) {
    instance.systemUtils = systemUtils;
  }

  public static void injectJobManager(SmartComponentsCheckerFragment instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectDocWebDialogManager(SmartComponentsCheckerFragment instance,
      DocWebDialogManager docWebDialogManager) {
    instance.docWebDialogManager = docWebDialogManager;
  }
}
