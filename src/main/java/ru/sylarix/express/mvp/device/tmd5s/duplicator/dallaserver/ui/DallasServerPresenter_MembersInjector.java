/*
 * Gives a DallasServerPresenter its three injected values, one each for fields l,
 * dallasServerKeyLiveData and context. create keeps one Provider per field, and injectMembers asks
 * each provider for a value and passes it to the matching static setter. The setters assign the
 * presenter's fields directly from this class, so those fields cannot be private.
 */
package ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.ui;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.state.DallasServerKeyLiveData;
import ru.sylarix.express.utils.log.ILogger;

public final class DallasServerPresenter_MembersInjector implements MembersInjector<DallasServerPresenter> {
  private final Provider<ILogger> lProvider;

  private final Provider<DallasServerKeyLiveData> dallasServerKeyLiveDataProvider;

  private final Provider<Context> contextProvider;

  private DallasServerPresenter_MembersInjector(Provider<ILogger> lProvider,
      Provider<DallasServerKeyLiveData> dallasServerKeyLiveDataProvider,
      Provider<Context> contextProvider) {
    this.lProvider = lProvider;
    this.dallasServerKeyLiveDataProvider = dallasServerKeyLiveDataProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<DallasServerPresenter> create(Provider<ILogger> lProvider,
      Provider<DallasServerKeyLiveData> dallasServerKeyLiveDataProvider,
      Provider<Context> contextProvider) {
    return new DallasServerPresenter_MembersInjector(lProvider, dallasServerKeyLiveDataProvider, contextProvider);
  }

  @Override
  public void injectMembers(DallasServerPresenter instance) {
    // Each get() runs before its setter is called. If a provider throws, fields set on earlier
    // lines keep their new values and later ones stay as they were. A null instance fails with
    // NullPointerException only after lProvider.get() has already run.
    injectL(instance, lProvider.get());
    injectDallasServerKeyLiveData(instance, dallasServerKeyLiveDataProvider.get());
    injectContext(instance, contextProvider.get());
  }

  public static void injectL(DallasServerPresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectDallasServerKeyLiveData(DallasServerPresenter instance,
      DallasServerKeyLiveData dallasServerKeyLiveData) {
    instance.dallasServerKeyLiveData = dallasServerKeyLiveData;
  }

  public static void injectContext(DallasServerPresenter instance, Context context) {
    instance.context = context;
  }
}
