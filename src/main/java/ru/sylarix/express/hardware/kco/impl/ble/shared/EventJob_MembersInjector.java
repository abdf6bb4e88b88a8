/*
 * Injects the IUserNotificator<String> that an EventJob uses. The provider is the one passed to
 * create, and each injectMembers call stores one value from it into the job's notificator field.
 */
package ru.sylarix.express.hardware.kco.impl.ble.shared;

import dagger.MembersInjector;
import dagger.internal.Provider;

import javax.inject.Named;

import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;

public final class EventJob_MembersInjector implements MembersInjector<EventJob> {
    private final Provider<IUserNotificator<String>> notificatorProvider;

    private EventJob_MembersInjector(Provider<IUserNotificator<String>> notificatorProvider) {
        this.notificatorProvider = notificatorProvider;
    }

    @Override
    public void injectMembers(EventJob instance) {
        injectNotificator(instance, notificatorProvider.get());
    }

    public static MembersInjector<EventJob> create(Provider<IUserNotificator<String>> notificatorProvider) {
        return new EventJob_MembersInjector(notificatorProvider);
    }

    @Named("Notificator")
    public static void injectNotificator(EventJob instance, IUserNotificator<String> notificator) {
        instance.notificator = notificator;
    }
}
