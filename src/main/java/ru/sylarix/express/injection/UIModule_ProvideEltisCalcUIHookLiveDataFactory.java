/*
 * Supplies the EltisCalcUIHookLiveData object by calling UIModule.provideEltisCalcUIHookLiveData
 * with no inputs. Each get() calls the module method again, so sharing one instance between
 * observers relies on the module or on scoping, not on this class.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.hardware.kco.impl.ble.shared.mfclassiccrypto.EltisCalcUIHookLiveData;

public final class UIModule_ProvideEltisCalcUIHookLiveDataFactory implements Factory<EltisCalcUIHookLiveData> {
  private final UIModule module;

  private UIModule_ProvideEltisCalcUIHookLiveDataFactory(UIModule module) {
    this.module = module;
  }

  @Override
  public EltisCalcUIHookLiveData get() {
    return provideEltisCalcUIHookLiveData(module);
  }

  public static UIModule_ProvideEltisCalcUIHookLiveDataFactory create(UIModule module) {
    return new UIModule_ProvideEltisCalcUIHookLiveDataFactory(module);
  }

  public static EltisCalcUIHookLiveData provideEltisCalcUIHookLiveData(UIModule instance) {
    // A null result from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideEltisCalcUIHookLiveData());
  }
}
