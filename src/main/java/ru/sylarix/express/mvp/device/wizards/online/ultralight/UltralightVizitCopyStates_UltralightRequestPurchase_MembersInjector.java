/*
 * Sets the context and prices fields of UltralightVizitCopyStates.UltralightRequestPurchase from
 * two Dagger providers. create stores the providers, and injectMembers reads each of them once per
 * call into an instance that already exists.
 */
package ru.sylarix.express.mvp.device.wizards.online.ultralight;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices;

public final class UltralightVizitCopyStates_UltralightRequestPurchase_MembersInjector implements MembersInjector<UltralightVizitCopyStates.UltralightRequestPurchase> {
  private final Provider<Context> contextProvider;

  private final Provider<IOnlineServicesPrices> pricesProvider;

  /**
   * Private, so instances come only from create. The providers are kept unchecked and are not
   * called until injection.
   */
  private UltralightVizitCopyStates_UltralightRequestPurchase_MembersInjector(Provider<Context> contextProvider, Provider<IOnlineServicesPrices> pricesProvider) {
    this.contextProvider = contextProvider;
    this.pricesProvider = pricesProvider;
  }

  @Override
  public void injectMembers(UltralightVizitCopyStates.UltralightRequestPurchase instance) {
    // Each call pulls values from the providers again and overwrites whatever the two fields held
    // before.
    instance.context = contextProvider.get();
    instance.prices = pricesProvider.get();
  }

  public static MembersInjector<UltralightVizitCopyStates.UltralightRequestPurchase> create(Provider<Context> contextProvider, Provider<IOnlineServicesPrices> pricesProvider) {  
      return new UltralightVizitCopyStates_UltralightRequestPurchase_MembersInjector(contextProvider, pricesProvider);
  }

  /**
   * Assigns the given value directly and skips the provider, and nothing here rejects null.
   */
  public static void injectContext(UltralightVizitCopyStates.UltralightRequestPurchase instance, Context context) {
    instance.context = context;
  }

  public static void injectPrices(UltralightVizitCopyStates.UltralightRequestPurchase instance, IOnlineServicesPrices prices) {
    instance.prices = prices;
  }
}
