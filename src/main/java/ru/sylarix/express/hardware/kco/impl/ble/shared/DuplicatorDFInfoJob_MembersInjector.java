/*
 * Hands a DuplicatorDFInfoJob its ILogger by reading the provider once per injectMembers call and
 * storing the result in the job's field l.
 */
package ru.sylarix.express.hardware.kco.impl.ble.shared;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.log.ILogger;

public final class DuplicatorDFInfoJob_MembersInjector implements MembersInjector<DuplicatorDFInfoJob> {
    private final Provider<ILogger> loggerProvider;

    private DuplicatorDFInfoJob_MembersInjector(Provider<ILogger> loggerProvider) {
        this.loggerProvider = loggerProvider;
    }

    @Override
    public void injectMembers(DuplicatorDFInfoJob instance) {
        injectL(instance, loggerProvider.get());
    }

    public static MembersInjector<DuplicatorDFInfoJob> create(Provider<ILogger> loggerProvider) {
        return new DuplicatorDFInfoJob_MembersInjector(loggerProvider);
    }

    /**
     * Assigns the logger to the field l, which must stay non-private for this to compile.
     */
    public static void injectL(DuplicatorDFInfoJob instance, ILogger logger) {
        instance.l = logger;
    }
}
