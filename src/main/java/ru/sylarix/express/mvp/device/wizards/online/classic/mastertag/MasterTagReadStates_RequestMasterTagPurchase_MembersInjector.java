/*
 * Sets the Context and IOnlineServicesPrices of a MasterTagReadStates.RequestMasterTagPurchase
 * object. injectMembers sets both at once using the providers given to create, and the static
 * inject methods set them singly. Unlike the other state injectors here, this one writes the
 * context into a field named context rather than contextDep.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic.mastertag;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices;

public final class MasterTagReadStates_RequestMasterTagPurchase_MembersInjector implements MembersInjector<MasterTagReadStates.RequestMasterTagPurchase> {
  private final Provider<Context> contextProvider;

  private final Provider<IOnlineServicesPrices> pricesProvider;

  private MasterTagReadStates_RequestMasterTagPurchase_MembersInjector(
      Provider<Context> contextProvider, Provider<IOnlineServicesPrices> pricesProvider) {
    this.contextProvider = contextProvider;
    this.pricesProvider = pricesProvider;
  }

  /**
   * context is assigned first, so a failure in pricesProvider leaves it set and prices unchanged.
   */
  @Override
  public void injectMembers(MasterTagReadStates.RequestMasterTagPurchase instance) {
    instance.context = contextProvider.get();
    instance.prices = pricesProvider.get();
  }

  public static MembersInjector<MasterTagReadStates.RequestMasterTagPurchase> create(
      Provider<Context> contextProvider, Provider<IOnlineServicesPrices> pricesProvider) {
    return new MasterTagReadStates_RequestMasterTagPurchase_MembersInjector(contextProvider, pricesProvider);
  }

  /**
   * Writes context directly, with no provider involved.
   */
  public static void injectContext(MasterTagReadStates.RequestMasterTagPurchase instance,
      Context context) {
    instance.context = context;
  }

  public static void injectPrices(MasterTagReadStates.RequestMasterTagPurchase instance,
      IOnlineServicesPrices prices) {
    instance.prices = prices;
  }
}
