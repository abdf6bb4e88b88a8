/*
 * Gives an existing EmulateLongKeyODV2JobProvider its CompatibleDeviceViewModel. create wraps the
 * provider, and each injectMembers call takes one value from it and passes it to the static
 * setter, which assigns the field.
 */
package ru.sylarix.express.hardware.kco.impl.ble.ikey.v2;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;

public final class EmulateLongKeyODV2JobProvider_MembersInjector implements MembersInjector<EmulateLongKeyODV2JobProvider> {
    private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

    private EmulateLongKeyODV2JobProvider_MembersInjector(Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
        this.deviceViewModelProvider = deviceViewModelProvider;
    }

    @Override
    public void injectMembers(EmulateLongKeyODV2JobProvider instance) {
        injectDeviceViewModel(instance, deviceViewModelProvider.get());
    }

    public static MembersInjector<EmulateLongKeyODV2JobProvider> create(Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
        return new EmulateLongKeyODV2JobProvider_MembersInjector(deviceViewModelProvider);
    }

    /**
     * Assigns the target's field directly from this package, so deviceViewModel must stay
     * non-private and keep this name. It can also be called with a ready value, without going
     * through a provider.
     */
    public static void injectDeviceViewModel(EmulateLongKeyODV2JobProvider instance, CompatibleDeviceViewModel deviceViewModel) {
        instance.deviceViewModel = deviceViewModel;
    }
}
