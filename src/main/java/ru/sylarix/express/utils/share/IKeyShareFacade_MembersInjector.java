/*
 * Fills five fields of an already built IKeyShareFacade from Dagger providers. create stores the
 * providers, and injectMembers calls get() on each and passes the value to a static setter that
 * assigns the field directly. The setters are public and static, so a caller can set one field on
 * its own without the providers.
 */
package ru.sylarix.express.utils.share;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.services.repository.client.IKeyServerClient;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.savekey.SaveKeyFacade;
import ru.sylarix.express.view.icon.UIIcons;

public final class IKeyShareFacade_MembersInjector implements MembersInjector<IKeyShareFacade> {
  private final Provider<ILogger> lProvider;

  private final Provider<Context> contextProvider;

  private final Provider<IKeyServerClient> serverProvider;

  private final Provider<SaveKeyFacade> saveKeyFacadeProvider;

  private final Provider<UIIcons> iconsProvider;

  /**
   * The constructor is private, so instances come only from create. create passes the five
   * providers through unchanged and in the same order.
   */
  private IKeyShareFacade_MembersInjector(
      Provider<ILogger> lProvider,
      Provider<Context> contextProvider,
      Provider<IKeyServerClient> serverProvider,
      Provider<SaveKeyFacade> saveKeyFacadeProvider,
      Provider<UIIcons> iconsProvider) {
    this.lProvider = lProvider;
    this.contextProvider = contextProvider;
    this.serverProvider = serverProvider;
    this.saveKeyFacadeProvider = saveKeyFacadeProvider;
    this.iconsProvider = iconsProvider;
  }

  public static MembersInjector<IKeyShareFacade> create(
      Provider<ILogger> lProvider,
      Provider<Context> contextProvider,
      Provider<IKeyServerClient> serverProvider,
      Provider<SaveKeyFacade> saveKeyFacadeProvider,
      Provider<UIIcons> iconsProvider) {
    return new IKeyShareFacade_MembersInjector(
        lProvider, contextProvider, serverProvider, saveKeyFacadeProvider, iconsProvider);
  }

  /**
   * Runs the setters in declaration order, starting with l. None reads another field, so the order
   * carries no dependency between them.
   */
  @Override
  public void injectMembers(IKeyShareFacade instance) {
    injectL(instance, lProvider.get());
    injectContext(instance, contextProvider.get());
    injectServer(instance, serverProvider.get());
    injectSaveKeyFacade(instance, saveKeyFacadeProvider.get());
    injectIcons(instance, iconsProvider.get());
  }

  public static void injectL(IKeyShareFacade instance, ILogger l) {
    instance.l = l;
  }

  public static void injectContext(IKeyShareFacade instance, Context context) {
    instance.context = context;
  }

  public static void injectServer(IKeyShareFacade instance, IKeyServerClient server) {
    instance.server = server;
  }

  /**
   * The value's type comes from the savekey package, but only the saveKeyFacade field declared on
   * IKeyShareFacade has to be visible here for the direct assignment to compile.
   */
  public static void injectSaveKeyFacade(IKeyShareFacade instance, SaveKeyFacade saveKeyFacade) {
    instance.saveKeyFacade = saveKeyFacade;
  }

  public static void injectIcons(IKeyShareFacade instance, UIIcons icons) {
    instance.icons = icons;
  }
}
