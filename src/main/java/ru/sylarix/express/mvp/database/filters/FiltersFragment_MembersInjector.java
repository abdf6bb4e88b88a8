/*
 * Supplies a FiltersFragment with its icon set, text spanner and logger after the fragment has
 * been created. injectMembers draws one value from each stored provider and writes it through the
 * static setters, in the order icons, spanner, logger.
 */
package ru.sylarix.express.mvp.database.filters;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.TextSpanner;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.icon.UIIcons;

public final class FiltersFragment_MembersInjector implements MembersInjector<FiltersFragment> {

  private final Provider<UIIcons> iconsProvider;

  private final Provider<TextSpanner> spannerProvider;

  private final Provider<ILogger> loggerProvider;

  private FiltersFragment_MembersInjector(
      Provider<UIIcons> iconsProvider,
      Provider<TextSpanner> spannerProvider,
      Provider<ILogger> loggerProvider) {
    this.iconsProvider = iconsProvider;
    this.spannerProvider = spannerProvider;
    this.loggerProvider = loggerProvider;
  }

  /**
   * Nothing here checks for null, so whatever a provider returns, null included, ends up in the
   * field.
   */
  @Override
  public void injectMembers(FiltersFragment instance) {
    injectIcons(instance, iconsProvider.get());
    injectSpanner(instance, spannerProvider.get());
    injectL(instance, loggerProvider.get());
  }

  public static MembersInjector<FiltersFragment> create(
      Provider<UIIcons> iconsProvider,
      Provider<TextSpanner> spannerProvider,
      Provider<ILogger> loggerProvider) {
    return new FiltersFragment_MembersInjector(iconsProvider, spannerProvider, loggerProvider);
  }

  /**
   * The static setters write straight to the fragment's fields, so those fields must be visible
   * from this package; each setter can be used on its own to set one dependency.
   */
  public static void injectIcons(FiltersFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectSpanner(FiltersFragment instance, TextSpanner spanner) {
    instance.spanner = spanner;
  }

  public static void injectL(FiltersFragment instance, ILogger l) {
    instance.l = l;
  }
}
