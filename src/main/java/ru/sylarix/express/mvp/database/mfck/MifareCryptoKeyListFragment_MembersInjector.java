/*
 * Gives a MifareCryptoKeyListFragment its logger and UI icon set once the fragment object exists.
 * create stores the two providers, and injectMembers takes a value from each and passes it to
 * injectL and then injectUiIcons.
 */
package ru.sylarix.express.mvp.database.mfck;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.icon.UIIcons;

public final class MifareCryptoKeyListFragment_MembersInjector implements MembersInjector<MifareCryptoKeyListFragment> {

  private final Provider<ILogger> lProvider;

  private final Provider<UIIcons> uiIconsProvider;

  private MifareCryptoKeyListFragment_MembersInjector(
      Provider<ILogger> lProvider,
      Provider<UIIcons> uiIconsProvider) {
    this.lProvider = lProvider;
    this.uiIconsProvider = uiIconsProvider;
  }

  /**
   * The fragment's constructor runs before these fields are set. injectL runs first, so if the
   * icons provider throws, the logger is already assigned.
   */
  @Override
  public void injectMembers(MifareCryptoKeyListFragment instance) {
    injectL(instance, lProvider.get());
    injectUiIcons(instance, uiIconsProvider.get());
  }

  public static MembersInjector<MifareCryptoKeyListFragment> create(
      Provider<ILogger> lProvider,
      Provider<UIIcons> uiIconsProvider) {
    return new MifareCryptoKeyListFragment_MembersInjector(lProvider, uiIconsProvider);
  }

  public static void injectL(MifareCryptoKeyListFragment instance, ILogger l) {
    instance.l = l;
  }

  public static void injectUiIcons(
      MifareCryptoKeyListFragment instance, UIIcons uiIcons) {
    instance.uiIcons = uiIcons;
  }
}
