/*
 * Fills seven fields of an UpdateMifarePlusDataJob: the last received key, a logger, the key diff
 * facade, a string notificator, and three live data holders for Mifare Plus key updates, the TMD5S
 * duplicator's current key and Mifare Plus sector updates. create keeps one provider per field,
 * and injectMembers draws a value from each in turn and passes it to the matching static setter.
 */
package ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus;

import dagger.MembersInjector;
import dagger.internal.Provider;

import javax.inject.Named;

import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;
import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.hardware.state.MifarePlusKeysUpdateLiveData;
import ru.sylarix.express.hardware.state.MifarePlusSectorUpdateLiveData;
import ru.sylarix.express.hardware.state.TMD5SDuplicatorCurrentKeyLiveData;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;
import ru.sylarix.express.utils.log.ILogger;

public final class UpdateMifarePlusDataJob_MembersInjector implements MembersInjector<UpdateMifarePlusDataJob> {
  private final Provider<LastReceivedKey> lastReceivedKeyProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<KeyDiffFacade> keyDiffFacadeProvider;

  private final Provider<IUserNotificator<String>> notificatorProvider;

  private final Provider<MifarePlusKeysUpdateLiveData> mifarePlusKeysUpdateLiveDataProvider;

  private final Provider<TMD5SDuplicatorCurrentKeyLiveData> tmd5SCurrentKeyLiveDataProvider;

  private final Provider<MifarePlusSectorUpdateLiveData> mifarePlusSectorUpdateLiveDataProvider;

  /**
   * All seven provider types differ, so passing them to create in the wrong order fails to compile
   * rather than wiring a field to the wrong value.
   */
  private UpdateMifarePlusDataJob_MembersInjector(Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<ILogger> loggerProvider, Provider<KeyDiffFacade> keyDiffFacadeProvider,
      Provider<IUserNotificator<String>> notificatorProvider,
      Provider<MifarePlusKeysUpdateLiveData> mifarePlusKeysUpdateLiveDataProvider,
      Provider<TMD5SDuplicatorCurrentKeyLiveData> tmd5SCurrentKeyLiveDataProvider,
      Provider<MifarePlusSectorUpdateLiveData> mifarePlusSectorUpdateLiveDataProvider) {
    this.lastReceivedKeyProvider = lastReceivedKeyProvider;
    this.loggerProvider = loggerProvider;
    this.keyDiffFacadeProvider = keyDiffFacadeProvider;
    this.notificatorProvider = notificatorProvider;
    this.mifarePlusKeysUpdateLiveDataProvider = mifarePlusKeysUpdateLiveDataProvider;
    this.tmd5SCurrentKeyLiveDataProvider = tmd5SCurrentKeyLiveDataProvider;
    this.mifarePlusSectorUpdateLiveDataProvider = mifarePlusSectorUpdateLiveDataProvider;
  }

  @Override
  public void injectMembers(UpdateMifarePlusDataJob instance) {
    injectLastReceivedKey(instance, lastReceivedKeyProvider.get());
    injectL(instance, loggerProvider.get());
    injectKeyDiffFacade(instance, keyDiffFacadeProvider.get());
    injectNotificator(instance, notificatorProvider.get());
    injectMifarePlusKeysUpdateLiveData(instance, mifarePlusKeysUpdateLiveDataProvider.get());
    injectTmd5SCurrentKeyLiveData(instance, tmd5SCurrentKeyLiveDataProvider.get());
    injectMifarePlusSectorUpdateLiveData(instance, mifarePlusSectorUpdateLiveDataProvider.get());
  }

  public static MembersInjector<UpdateMifarePlusDataJob> create(
      Provider<LastReceivedKey> lastReceivedKeyProvider, Provider<ILogger> loggerProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider,
      Provider<IUserNotificator<String>> notificatorProvider,
      Provider<MifarePlusKeysUpdateLiveData> mifarePlusKeysUpdateLiveDataProvider,
      Provider<TMD5SDuplicatorCurrentKeyLiveData> tmd5SCurrentKeyLiveDataProvider,
      Provider<MifarePlusSectorUpdateLiveData> mifarePlusSectorUpdateLiveDataProvider) {
    return new UpdateMifarePlusDataJob_MembersInjector(lastReceivedKeyProvider, loggerProvider, keyDiffFacadeProvider, notificatorProvider, mifarePlusKeysUpdateLiveDataProvider, tmd5SCurrentKeyLiveDataProvider, mifarePlusSectorUpdateLiveDataProvider);
  }

  public static void injectLastReceivedKey(UpdateMifarePlusDataJob instance,
      LastReceivedKey lastReceivedKey) {
    instance.lastReceivedKey = lastReceivedKey;
  }

  public static void injectL(UpdateMifarePlusDataJob instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectKeyDiffFacade(UpdateMifarePlusDataJob instance,
      KeyDiffFacade keyDiffFacade) {
    instance.keyDiffFacade = keyDiffFacade;
  }

  /**
   * The Named qualifier marks that the notificator must come from the binding named Notificator,
   * so the provider handed to create should supply that qualified IUserNotificator<String> rather
   * than any other binding of the type.
   */
  @Named("Notificator")
  public static void injectNotificator(UpdateMifarePlusDataJob instance,
      IUserNotificator<String> notificator) {
    instance.notificator = notificator;
  }

  public static void injectMifarePlusKeysUpdateLiveData(UpdateMifarePlusDataJob instance,
      MifarePlusKeysUpdateLiveData mifarePlusKeysUpdateLiveData) {
    instance.mifarePlusKeysUpdateLiveData = mifarePlusKeysUpdateLiveData;
  }

  public static void injectTmd5SCurrentKeyLiveData(UpdateMifarePlusDataJob instance,
      TMD5SDuplicatorCurrentKeyLiveData tmd5SCurrentKeyLiveData) {
    instance.tmd5SCurrentKeyLiveData = tmd5SCurrentKeyLiveData;
  }

  /**
   * Last of the seven setters; like the others it is a plain field write with no null check, so a
   * null argument simply leaves the field null.
   */
  public static void injectMifarePlusSectorUpdateLiveData(UpdateMifarePlusDataJob instance,
      MifarePlusSectorUpdateLiveData mifarePlusSectorUpdateLiveData) {
    instance.mifarePlusSectorUpdateLiveData = mifarePlusSectorUpdateLiveData;
  }
}
