/*
 * Puts an IKeyCPUOperationStateLiveData and an ILogger into an IKeyV2StateOperationJobProvider
 * after construction. Two providers are captured by create, and injectMembers reads each once per
 * call, handing the values to two static setters that assign the matching fields.
 */
package ru.sylarix.express.hardware.kco.impl.ble.ikey.v2;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.state.IKeyCPUOperationStateLiveData;
import ru.sylarix.express.utils.log.ILogger;

public final class IKeyV2StateOperationJobProvider_MembersInjector implements MembersInjector<IKeyV2StateOperationJobProvider> {
    private final Provider<IKeyCPUOperationStateLiveData> userRequestedCPUOperationProvider;

    private final Provider<ILogger> loggerProvider;

    private IKeyV2StateOperationJobProvider_MembersInjector(Provider<IKeyCPUOperationStateLiveData> userRequestedCPUOperationProvider, Provider<ILogger> loggerProvider) {
        this.userRequestedCPUOperationProvider = userRequestedCPUOperationProvider;
        this.loggerProvider = loggerProvider;
    }

    @Override
    public void injectMembers(IKeyV2StateOperationJobProvider instance) {
        injectUserRequestedCPUOperation(instance, userRequestedCPUOperationProvider.get());
        injectL(instance, loggerProvider.get());
    }

    public static MembersInjector<IKeyV2StateOperationJobProvider> create(Provider<IKeyCPUOperationStateLiveData> userRequestedCPUOperationProvider, Provider<ILogger> loggerProvider) {
        return new IKeyV2StateOperationJobProvider_MembersInjector(userRequestedCPUOperationProvider, loggerProvider);
    }

    /**
     * Assigns the field named userRequestedCPUOperation, which takes the value from the provider
     * named userRequestedCPUOperationProvider. The target field must remain non-private for this
     * assignment to compile.
     */
    public static void injectUserRequestedCPUOperation(IKeyV2StateOperationJobProvider instance, IKeyCPUOperationStateLiveData userRequestedCPUOperation) {
        instance.userRequestedCPUOperation = userRequestedCPUOperation;
    }

    /**
     * Stores the logger in the target field l. Renaming that field means changing this assignment
     * too.
     */
    public static void injectL(IKeyV2StateOperationJobProvider instance, ILogger logger) {
        instance.l = logger;
    }
}
