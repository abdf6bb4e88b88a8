/*
 * Fills the lastWrittenKey and notificator fields of an existing TMD5RWriteDS1996Job. It keeps one
 * Provider per field and, on every injectMembers call, assigns whatever each provider returns at
 * that moment. No logger is injected into this job type.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;
import ru.sylarix.express.hardware.state.LastWrittenKey;

public final class TMD5RWriteDS1996Job_MembersInjector implements MembersInjector<TMD5RWriteDS1996Job> {
  /**
   * Source of the LastWrittenKey state object; the field's type is imported from the hardware
   * state package.
   */
  private final Provider<LastWrittenKey> lastWrittenKeyProvider;

  private final Provider<IUserNotificator> notificatorProvider;

  public TMD5RWriteDS1996Job_MembersInjector(Provider<LastWrittenKey> lastWrittenKeyProvider,
      Provider<IUserNotificator> notificatorProvider) {
    this.lastWrittenKeyProvider = lastWrittenKeyProvider;
    this.notificatorProvider = notificatorProvider;
  }

  public static MembersInjector<TMD5RWriteDS1996Job> create(
      Provider<LastWrittenKey> lastWrittenKeyProvider,
      Provider<IUserNotificator> notificatorProvider) {
    return new TMD5RWriteDS1996Job_MembersInjector(lastWrittenKeyProvider, notificatorProvider);
  }

  @Override
  public void injectMembers(TMD5RWriteDS1996Job instance) {
    // The key state is assigned first, then the notificator. A failure in the first provider stops
    // the second from being called.
    injectLastWrittenKey(instance, lastWrittenKeyProvider.get());
    injectNotificator(instance, notificatorProvider.get());
  }

  /**
   * Writes the argument straight into the field, null included, with no other work.
   */
  public static void injectLastWrittenKey(TMD5RWriteDS1996Job instance, LastWrittenKey lastWrittenKey) {
    instance.lastWrittenKey = lastWrittenKey;
  }

  public static void injectNotificator(TMD5RWriteDS1996Job instance, IUserNotificator notificator) {
    instance.notificator = notificator;
  }
}
