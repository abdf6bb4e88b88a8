/*
 * Gives a TMD5ProtoWriteDS1995Job its LastWrittenKey and its string notificator. create stores the
 * two providers, and injectMembers takes one value from each and writes it through the static
 * setters, which callers may also use directly to set one field at a time.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto;

import dagger.MembersInjector;
import dagger.internal.Provider;

import javax.inject.Named;

import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;
import ru.sylarix.express.hardware.state.LastWrittenKey;

public final class TMD5ProtoWriteDS1995Job_MembersInjector implements MembersInjector<TMD5ProtoWriteDS1995Job> {
  private final Provider<LastWrittenKey> lastWrittenKeyProvider;

  private final Provider<IUserNotificator<String>> notificatorProvider;

  private TMD5ProtoWriteDS1995Job_MembersInjector(
      Provider<LastWrittenKey> lastWrittenKeyProvider,
      Provider<IUserNotificator<String>> notificatorProvider) {
    this.lastWrittenKeyProvider = lastWrittenKeyProvider;
    this.notificatorProvider = notificatorProvider;
  }

  @Override
  public void injectMembers(TMD5ProtoWriteDS1995Job instance) {
    // The key is set before the notificator; if the first provider's get() throws, both fields
    // stay unset, while a failure in the second leaves only the key set.
    injectLastWrittenKey(instance, lastWrittenKeyProvider.get());
    injectNotificator(instance, notificatorProvider.get());
  }

  public static MembersInjector<TMD5ProtoWriteDS1995Job> create(
      Provider<LastWrittenKey> lastWrittenKeyProvider,
      Provider<IUserNotificator<String>> notificatorProvider) {
    return new TMD5ProtoWriteDS1995Job_MembersInjector(lastWrittenKeyProvider, notificatorProvider);
  }

  /**
   * Bare assignment with no null check, so passing null sets the field to null.
   */
  public static void injectLastWrittenKey(TMD5ProtoWriteDS1995Job instance,
      LastWrittenKey lastWrittenKey) {
    instance.lastWrittenKey = lastWrittenKey;
  }

  @Named("Notificator")
  public static void injectNotificator(TMD5ProtoWriteDS1995Job instance,
      IUserNotificator<String> notificator) {
    instance.notificator = notificator;
  }
}
