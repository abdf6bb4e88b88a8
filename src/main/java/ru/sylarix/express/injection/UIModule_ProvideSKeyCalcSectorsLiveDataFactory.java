/*
 * Returns a KeyCalcSectorsLiveData from the held UIModule each time get() is called. The factory
 * holds only the module reference.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.mvp.device.shared.calc.KeyCalcSectorsLiveData;

public final class UIModule_ProvideSKeyCalcSectorsLiveDataFactory
    implements Factory<KeyCalcSectorsLiveData> {
  private final UIModule module;

  private UIModule_ProvideSKeyCalcSectorsLiveDataFactory(UIModule module) {
    this.module = module;
  }

  @Override
  public KeyCalcSectorsLiveData get() {
    return provideSKeyCalcSectorsLiveData(module);
  }

  public static UIModule_ProvideSKeyCalcSectorsLiveDataFactory create(UIModule module) {
    return new UIModule_ProvideSKeyCalcSectorsLiveDataFactory(module);
  }

  /**
   * The factory and method names carry the SKey form, but the type produced is
   * KeyCalcSectorsLiveData. A null from the module causes a NullPointerException.
   */
  public static KeyCalcSectorsLiveData provideSKeyCalcSectorsLiveData(UIModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSKeyCalcSectorsLiveData());
  }
}
