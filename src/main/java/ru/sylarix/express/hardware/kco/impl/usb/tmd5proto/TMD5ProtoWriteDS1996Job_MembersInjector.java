/*
 * Gives a TMD5ProtoWriteDS1996Job its LastWrittenKey and string notificator: create keeps both
 * providers, and each injectMembers call fetches one value from each and writes them through the
 * static setters, which can also be used directly.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto;

import dagger.MembersInjector;
import dagger.internal.Provider;

import javax.inject.Named;

import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;
import ru.sylarix.express.hardware.state.LastWrittenKey;

public final class TMD5ProtoWriteDS1996Job_MembersInjector implements MembersInjector<TMD5ProtoWriteDS1996Job> {
  private final Provider<LastWrittenKey> lastWrittenKeyProvider;

  private final Provider<IUserNotificator<String>> notificatorProvider;

  private TMD5ProtoWriteDS1996Job_MembersInjector(
      Provider<LastWrittenKey> lastWrittenKeyProvider,
      Provider<IUserNotificator<String>> notificatorProvider) {
    this.lastWrittenKeyProvider = lastWrittenKeyProvider;
    this.notificatorProvider = notificatorProvider;
  }

  @Override
  public void injectMembers(TMD5ProtoWriteDS1996Job instance) {
    // Order matters only on failure: an exception from the key provider leaves both fields unset,
    // one from the notificator provider leaves the key already written.
    injectLastWrittenKey(instance, lastWrittenKeyProvider.get());
    injectNotificator(instance, notificatorProvider.get());
  }

  public static MembersInjector<TMD5ProtoWriteDS1996Job> create(
      Provider<LastWrittenKey> lastWrittenKeyProvider,
      Provider<IUserNotificator<String>> notificatorProvider) {
    return new TMD5ProtoWriteDS1996Job_MembersInjector(lastWrittenKeyProvider, notificatorProvider);
  }

  /**
   * Writes the field directly with no check, so a null argument leaves the job with a null key.
   */
  public static void injectLastWrittenKey(TMD5ProtoWriteDS1996Job instance,
      LastWrittenKey lastWrittenKey) {
    instance.lastWrittenKey = lastWrittenKey;
  }

  @Named("Notificator")
  public static void injectNotificator(TMD5ProtoWriteDS1996Job instance,
      IUserNotificator<String> notificator) {
    instance.notificator = notificator;
  }
}
