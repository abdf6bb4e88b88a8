/*
 * Gives a ToastNotificationJob its user notificator and dialog state after construction.
 * injectMembers asks each of the two providers for a value and stores them through the matching
 * static setters, notificator first.
 */
package ru.sylarix.express.hardware.kco.impl.ui;

import dagger.MembersInjector;
import dagger.internal.Provider;

import javax.inject.Named;

import ru.sylarix.express.hardware.kco.state.JobDialogLiveData;

public final class ToastNotificationJob_MembersInjector implements MembersInjector<ToastNotificationJob> {
  private final Provider<IUserNotificator<String>> notificatorProvider;

  private final Provider<JobDialogLiveData> jobDialogLiveDataProvider;

  private ToastNotificationJob_MembersInjector(
      Provider<IUserNotificator<String>> notificatorProvider,
      Provider<JobDialogLiveData> jobDialogLiveDataProvider) {
    this.notificatorProvider = notificatorProvider;
    this.jobDialogLiveDataProvider = jobDialogLiveDataProvider;
  }

  public static MembersInjector<ToastNotificationJob> create(
      Provider<IUserNotificator<String>> notificatorProvider,
      Provider<JobDialogLiveData> jobDialogLiveDataProvider) {
    return new ToastNotificationJob_MembersInjector(notificatorProvider, jobDialogLiveDataProvider);
  }

  /**
   * Both fields are refetched from their providers on every call; if the notificator provider
   * throws, jobDialogLiveData is never assigned.
   */
  @Override
  public void injectMembers(ToastNotificationJob instance) {
    injectNotificator(instance, notificatorProvider.get());
    injectJobDialogLiveData(instance, jobDialogLiveDataProvider.get());
  }

  /**
   * The "Notificator" qualifier marks which IUserNotificator<String> binding is meant, so the
   * provider passed to create should supply that qualified binding and not an unqualified one.
   */
  @Named("Notificator")
  public static void injectNotificator(ToastNotificationJob instance,
      IUserNotificator<String> notificator) {
    instance.notificator = notificator;
  }

  public static void injectJobDialogLiveData(ToastNotificationJob instance,
      JobDialogLiveData jobDialogLiveData) {
    instance.jobDialogLiveData = jobDialogLiveData;
  }
}
