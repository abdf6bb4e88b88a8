/*
 * Obtains the ID of the warning channel registered under NFNiKeySmartKeyWarn. get() resolves the
 * notification UI and the NotificationManager, and the module registers a default-importance
 * channel with red light and vibration before returning that ID. Obtaining the string is what
 * guarantees the channel exists, so code that posts to it should inject this value first.
 */
package ru.sylarix.express.injection;

import android.app.NotificationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.gps.IKeySmartKeyNotificationUI;

public final class SmartModule_ProvideSmartPauseNotificationChannelFactory implements Factory<String> {
  private final SmartModule module;

  private final Provider<IKeySmartKeyNotificationUI> notificationUIProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  private SmartModule_ProvideSmartPauseNotificationChannelFactory(SmartModule module,
      Provider<IKeySmartKeyNotificationUI> notificationUIProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    this.module = module;
    this.notificationUIProvider = notificationUIProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  @Override
  public String get() {
    // The UI object is resolved before the NotificationManager because of left-to-right argument
    // evaluation; the channel is created only after both are in hand.
    return provideSmartPauseNotificationChannel(module, notificationUIProvider.get(), notificationManagerProvider.get());
  }

  public static SmartModule_ProvideSmartPauseNotificationChannelFactory create(SmartModule module,
      Provider<IKeySmartKeyNotificationUI> notificationUIProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    return new SmartModule_ProvideSmartPauseNotificationChannelFactory(module, notificationUIProvider, notificationManagerProvider);
  }

  public static String provideSmartPauseNotificationChannel(SmartModule instance,
      IKeySmartKeyNotificationUI notificationUI, NotificationManager notificationManager) {
    // Static, so the channel can be registered from ready instances without a factory; a null ID
    // throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.provideSmartPauseNotificationChannel(notificationUI, notificationManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
