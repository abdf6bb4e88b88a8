/*
 * Supplies DatabaseSimpleExportDialogFragment with its logger l and its icons through Dagger's
 * MembersInjector. create stores the two providers, and injectMembers asks each one for a value on
 * every call and assigns it through the matching static setter.
 */
package ru.sylarix.express.mvp.database.external.tools.database_export.simple;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.icon.UIIcons;

public final class DatabaseSimpleExportDialogFragment_MembersInjector implements MembersInjector<DatabaseSimpleExportDialogFragment> {
  private final Provider<ILogger> lProvider;

  private final Provider<UIIcons> iconsProvider;

  private DatabaseSimpleExportDialogFragment_MembersInjector(Provider<ILogger> lProvider,
      Provider<UIIcons> iconsProvider) {
    this.lProvider = lProvider;
    this.iconsProvider = iconsProvider;
  }

  public static MembersInjector<DatabaseSimpleExportDialogFragment> create(
      Provider<ILogger> lProvider, Provider<UIIcons> iconsProvider) {
    return new DatabaseSimpleExportDialogFragment_MembersInjector(lProvider, iconsProvider);
  }

  @Override
  public void injectMembers(DatabaseSimpleExportDialogFragment instance) {
    // The logger is set before the icons; if the logger provider throws, icons is never assigned.
    injectL(instance, lProvider.get());
    injectIcons(instance, iconsProvider.get());
  }

  /**
   * A direct field write with no null check.
   */
  public static void injectL(DatabaseSimpleExportDialogFragment instance, ILogger l) {
    instance.l = l;
  }

  public static void injectIcons(DatabaseSimpleExportDialogFragment instance, UIIcons icons) {
    instance.icons = icons;
  }
}
