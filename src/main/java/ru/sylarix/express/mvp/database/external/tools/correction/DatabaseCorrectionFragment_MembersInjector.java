/*
 * Sets the icon, documentation-dialog and logger fields of DatabaseCorrectionFragment through
 * Dagger's MembersInjector. create keeps one Provider per field, and injectMembers reads each
 * provider once per call, in declaration order, passing the result to the static setter that
 * assigns the field directly.
 */
package ru.sylarix.express.mvp.database.external.tools.correction;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.DocWebDialogManager;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.icon.UIIcons;

public final class DatabaseCorrectionFragment_MembersInjector implements MembersInjector<DatabaseCorrectionFragment> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<DocWebDialogManager> docWebDialogManagerProvider;

  private final Provider<ILogger> lProvider;

  private DatabaseCorrectionFragment_MembersInjector(Provider<UIIcons> iconsProvider,
      Provider<DocWebDialogManager> docWebDialogManagerProvider, Provider<ILogger> lProvider) {
    this.iconsProvider = iconsProvider;
    this.docWebDialogManagerProvider = docWebDialogManagerProvider;
    this.lProvider = lProvider;
  }

  public static MembersInjector<DatabaseCorrectionFragment> create(
      Provider<UIIcons> iconsProvider, Provider<DocWebDialogManager> docWebDialogManagerProvider,
      Provider<ILogger> lProvider) {
    return new DatabaseCorrectionFragment_MembersInjector(iconsProvider, docWebDialogManagerProvider, lProvider);
  }

  @Override
  public void injectMembers(DatabaseCorrectionFragment instance) {
    // If one get call throws, the fields later in this sequence stay unset on the fragment.
    injectIcons(instance, iconsProvider.get());
    injectDocWebDialogManager(instance, docWebDialogManagerProvider.get());
    injectL(instance, lProvider.get());
  }

  public static void injectIcons(DatabaseCorrectionFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectDocWebDialogManager(DatabaseCorrectionFragment instance,
      DocWebDialogManager docWebDialogManager) {
    instance.docWebDialogManager = docWebDialogManager;
  }

  /**
   * Stores the logger in the field l without checking it.
   */
  public static void injectL(DatabaseCorrectionFragment instance, ILogger l) {
    instance.l = l;
  }
}
