/*
 * Fills the context and prices fields of UltralightCStates.RequestPurchase. The injector keeps two
 * Dagger providers from create and reads both into an existing instance each time injectMembers is
 * called.
 */
package ru.sylarix.express.mvp.device.wizards.online.ultralightc;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices;

public final class UltralightCStates_RequestPurchase_MembersInjector implements MembersInjector<UltralightCStates.RequestPurchase> {
  private final Provider<Context> contextProvider;

  private final Provider<IOnlineServicesPrices> pricesProvider;

  private UltralightCStates_RequestPurchase_MembersInjector(Provider<Context> contextProvider, Provider<IOnlineServicesPrices> pricesProvider) {
    this.contextProvider = contextProvider;
    this.pricesProvider = pricesProvider;
  }

  @Override
  public void injectMembers(UltralightCStates.RequestPurchase instance) {
    // Both fields are replaced on every call with the providers' current results, and neither is
    // checked for null.
    instance.context = contextProvider.get();
    instance.prices = pricesProvider.get();
  }

  public static MembersInjector<UltralightCStates.RequestPurchase> create(Provider<Context> contextProvider, Provider<IOnlineServicesPrices> pricesProvider) {  
      return new UltralightCStates_RequestPurchase_MembersInjector(contextProvider, pricesProvider);
  }

  /**
   * Sets one field from a caller-supplied value, with no provider involved.
   */
  public static void injectContext(UltralightCStates.RequestPurchase instance, Context context) {
    instance.context = context;
  }

  public static void injectPrices(UltralightCStates.RequestPurchase instance, IOnlineServicesPrices prices) {
    instance.prices = prices;
  }
}
