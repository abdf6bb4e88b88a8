/*
 * Yields the ID of the silent info notification channel and creates that channel as a side effect.
 * get() resolves the notification UI, whose text becomes the channel's name, and the
 * NotificationManager, then forwards both to the module. The factory keeps no result, so each
 * get() builds a new channel object and registers it again under the same ID.
 */
package ru.sylarix.express.injection;

import android.app.NotificationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.gps.IKeySmartKeyNotificationUI;

public final class SmartModule_ProvideSmartInfoNotificationChannelFactory implements Factory<String> {
  private final SmartModule module;

  private final Provider<IKeySmartKeyNotificationUI> notificationUIProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  private SmartModule_ProvideSmartInfoNotificationChannelFactory(SmartModule module,
      Provider<IKeySmartKeyNotificationUI> notificationUIProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    this.module = module;
    this.notificationUIProvider = notificationUIProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  @Override
  public String get() {
    // The returned string is the channel ID, not the display name taken from the UI object.
    return provideSmartInfoNotificationChannel(module, notificationUIProvider.get(), notificationManagerProvider.get());
  }

  public static SmartModule_ProvideSmartInfoNotificationChannelFactory create(SmartModule module,
      Provider<IKeySmartKeyNotificationUI> notificationUIProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    return new SmartModule_ProvideSmartInfoNotificationChannelFactory(module, notificationUIProvider, notificationManagerProvider);
  }

  public static String provideSmartInfoNotificationChannel(SmartModule instance,
      IKeySmartKeyNotificationUI notificationUI, NotificationManager notificationManager) {
    // checkNotNull turns a null ID into a NullPointerException; the module returns a string
    // literal, so this check passes as long as that stays so.
    return Preconditions.checkNotNull(
        instance.provideSmartInfoNotificationChannel(notificationUI, notificationManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
