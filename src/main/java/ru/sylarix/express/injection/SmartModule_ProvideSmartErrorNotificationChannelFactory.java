/*
 * Registers the high-importance error notification channel and yields its ID string. get()
 * resolves the notification UI and the system NotificationManager, and the module then creates the
 * channel and returns its ID. Because registration happens inside the provider, the channel exists
 * once this String has been obtained. Every get() runs the registration again, and the platform
 * treats a repeated ID as an update of the same channel.
 */
package ru.sylarix.express.injection;

import android.app.NotificationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.gps.IKeySmartKeyNotificationUI;

public final class SmartModule_ProvideSmartErrorNotificationChannelFactory implements Factory<String> {
  private final SmartModule module;

  private final Provider<IKeySmartKeyNotificationUI> notificationUIProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  private SmartModule_ProvideSmartErrorNotificationChannelFactory(SmartModule module,
      Provider<IKeySmartKeyNotificationUI> notificationUIProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    this.module = module;
    this.notificationUIProvider = notificationUIProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  @Override
  public String get() {
    // Java evaluates arguments left to right, so the UI object is obtained before the
    // NotificationManager, and both before the module creates the channel.
    return provideSmartErrorNotificationChannel(module, notificationUIProvider.get(), notificationManagerProvider.get());
  }

  public static SmartModule_ProvideSmartErrorNotificationChannelFactory create(SmartModule module,
      Provider<IKeySmartKeyNotificationUI> notificationUIProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    return new SmartModule_ProvideSmartErrorNotificationChannelFactory(module, notificationUIProvider, notificationManagerProvider);
  }

  public static String provideSmartErrorNotificationChannel(SmartModule instance,
      IKeySmartKeyNotificationUI notificationUI, NotificationManager notificationManager) {
    return Preconditions.checkNotNull(
        instance.provideSmartErrorNotificationChannel(notificationUI, notificationManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
