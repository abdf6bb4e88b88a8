/*
 * Sets the lastWrittenKey and notificator fields on a TMD5RWriteTM2004 that has already been
 * constructed. Each field is fed by its own stored Provider, and the providers are queried anew on
 * every injectMembers call.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;
import ru.sylarix.express.hardware.state.LastWrittenKey;

public final class TMD5RWriteTM2004_MembersInjector implements MembersInjector<TMD5RWriteTM2004> {
  private final Provider<LastWrittenKey> lastWrittenKeyProvider;

  private final Provider<IUserNotificator> notificatorProvider;

  public TMD5RWriteTM2004_MembersInjector(Provider<LastWrittenKey> lastWrittenKeyProvider,
      Provider<IUserNotificator> notificatorProvider) {
    this.lastWrittenKeyProvider = lastWrittenKeyProvider;
    this.notificatorProvider = notificatorProvider;
  }

  public static MembersInjector<TMD5RWriteTM2004> create(
      Provider<LastWrittenKey> lastWrittenKeyProvider,
      Provider<IUserNotificator> notificatorProvider) {
    return new TMD5RWriteTM2004_MembersInjector(lastWrittenKeyProvider, notificatorProvider);
  }

  @Override
  public void injectMembers(TMD5RWriteTM2004 instance) {
    // Assigns in the fixed order key state, then notificator. An exception from the first provider
    // leaves the notificator unset.
    injectLastWrittenKey(instance, lastWrittenKeyProvider.get());
    injectNotificator(instance, notificatorProvider.get());
  }

  /**
   * Direct field assignment with no null check. It can be used to set a single dependency without
   * a Provider.
   */
  public static void injectLastWrittenKey(TMD5RWriteTM2004 instance, LastWrittenKey lastWrittenKey) {
    instance.lastWrittenKey = lastWrittenKey;
  }

  public static void injectNotificator(TMD5RWriteTM2004 instance, IUserNotificator notificator) {
    instance.notificator = notificator;
  }
}
