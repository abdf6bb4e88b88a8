/*
 * Sets six helper fields of SmartKeyFragment, including the icon set, view settings and an ILogger
 * kept in field l. create keeps one Provider per dependency without calling any of them.
 * injectMembers later asks each Provider in turn for a value and routes it through a static setter
 * that writes the field. The static setters can also be called on their own to set a single field
 * without an injector.
 */
package ru.sylarix.express.mvp.smart;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.preferences.ViewSettings;
import ru.sylarix.express.utils.DocWebDialogManager;
import ru.sylarix.express.utils.LocalizedAddressUtil;
import ru.sylarix.express.utils.UIKeyUtils;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.icon.UIIcons;

public final class SmartKeyFragment_MembersInjector implements MembersInjector<SmartKeyFragment> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<LocalizedAddressUtil> addressUtilProvider;

  private final Provider<UIKeyUtils> uiKeyUtilsProvider;

  private final Provider<ViewSettings> viewSettingsProvider;

  private final Provider<DocWebDialogManager> docWebDialogManagerProvider;

  private final Provider<ILogger> loggerProvider;

  /**
   * Private, so create is the only entry point; create forwards its six Providers in this same
   * order.
   */
  private SmartKeyFragment_MembersInjector(
      Provider<UIIcons> iconsProvider,
      Provider<LocalizedAddressUtil> addressUtilProvider,
      Provider<UIKeyUtils> uiKeyUtilsProvider,
      Provider<ViewSettings> viewSettingsProvider,
      Provider<DocWebDialogManager> docWebDialogManagerProvider,
      Provider<ILogger> loggerProvider) {
    this.iconsProvider = iconsProvider;
    this.addressUtilProvider = addressUtilProvider;
    this.uiKeyUtilsProvider = uiKeyUtilsProvider;
    this.viewSettingsProvider = viewSettingsProvider;
    this.docWebDialogManagerProvider = docWebDialogManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public void injectMembers(SmartKeyFragment instance) {
    // Fields are filled in this fixed order with one get() each; if any provider throws, the
    // fields before it are set and the ones after it keep their previous values.
    injectIcons(instance, iconsProvider.get());
    injectAddressUtil(instance, addressUtilProvider.get());
    injectUiKeyUtils(instance, uiKeyUtilsProvider.get());
    injectViewSettings(instance, viewSettingsProvider.get());
    injectDocWebDialogManager(instance, docWebDialogManagerProvider.get());
    // The logger goes through injectL, which writes it to field l.
    injectL(instance, loggerProvider.get());
  }

  public static MembersInjector<SmartKeyFragment> create(
      Provider<UIIcons> iconsProvider,
      Provider<LocalizedAddressUtil> addressUtilProvider,
      Provider<UIKeyUtils> uiKeyUtilsProvider,
      Provider<ViewSettings> viewSettingsProvider,
      Provider<DocWebDialogManager> docWebDialogManagerProvider,
      Provider<ILogger> loggerProvider) {
    return new SmartKeyFragment_MembersInjector(
        iconsProvider,
        addressUtilProvider,
        uiKeyUtilsProvider,
        viewSettingsProvider,
        docWebDialogManagerProvider,
        loggerProvider);
  }

  /**
   * Each setter is a single assignment with no null check; a null instance throws
   * NullPointerException.
   */
  public static void injectIcons(SmartKeyFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectAddressUtil(SmartKeyFragment instance,
      LocalizedAddressUtil addressUtil) {
    instance.addressUtil = addressUtil;
  }

  public static void injectUiKeyUtils(SmartKeyFragment instance, UIKeyUtils uiKeyUtils) {
    instance.uiKeyUtils = uiKeyUtils;
  }

  public static void injectViewSettings(SmartKeyFragment instance, ViewSettings viewSettings) {
    instance.viewSettings = viewSettings;
  }

  /**
   * Like the other setters, this one overwrites any value the fragment already held.
   */
  public static void injectDocWebDialogManager(SmartKeyFragment instance,
      DocWebDialogManager docWebDialogManager) {
    instance.docWebDialogManager = docWebDialogManager;
  }

  public static void injectL(SmartKeyFragment instance, ILogger l) {
    instance.l = l;
  }
}
