/*
 * Gives a Gen3DuplicatorUpdateDeviceJob its WakeLock and its ILogger. create captures both
 * providers. Each injectMembers call reads them once, wakeLock first and then l, and stores the
 * values through the static setters.
 */
package ru.sylarix.express.hardware.kco.impl.ble.shared.dfu;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.WakeLock;
import ru.sylarix.express.utils.log.ILogger;

public final class Gen3DuplicatorUpdateDeviceJob_MembersInjector implements MembersInjector<Gen3DuplicatorUpdateDeviceJob> {
    private final Provider<WakeLock> wakeLockProvider;

    private final Provider<ILogger> loggerProvider;

    /**
     * The wakeLock provider comes first, matching the argument order in create.
     */
    private Gen3DuplicatorUpdateDeviceJob_MembersInjector(Provider<WakeLock> wakeLockProvider, Provider<ILogger> loggerProvider) {
        this.wakeLockProvider = wakeLockProvider;
        this.loggerProvider = loggerProvider;
    }

    @Override
    public void injectMembers(Gen3DuplicatorUpdateDeviceJob instance) {
        injectWakeLock(instance, wakeLockProvider.get());
        injectL(instance, loggerProvider.get());
    }

    public static MembersInjector<Gen3DuplicatorUpdateDeviceJob> create(Provider<WakeLock> wakeLockProvider, Provider<ILogger> loggerProvider) {
        return new Gen3DuplicatorUpdateDeviceJob_MembersInjector(wakeLockProvider, loggerProvider);
    }

    /**
     * Assigns wakeLock directly, so the job's field must remain visible to this package. Tests or
     * callers can pass a WakeLock here without a provider.
     */
    public static void injectWakeLock(Gen3DuplicatorUpdateDeviceJob instance, WakeLock wakeLock) {
        instance.wakeLock = wakeLock;
    }

    /**
     * Stores the logger in the field l, assigned after wakeLock during injection.
     */
    public static void injectL(Gen3DuplicatorUpdateDeviceJob instance, ILogger logger) {
        instance.l = logger;
    }
}
