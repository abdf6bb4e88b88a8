/*
 * Assigns the context and prices fields of a
 * MetakomForRegistryStates.RequestMetakomRegistrationPurchase instance under Dagger's
 * MembersInjector contract. create keeps both providers, and injectMembers reads each once and
 * passes the value to its static setter, which can also be called directly.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic.metakom;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices;

public final class MetakomForRegistryStates_RequestMetakomRegistrationPurchase_MembersInjector
    implements MembersInjector<MetakomForRegistryStates.RequestMetakomRegistrationPurchase> {
  private final Provider<Context> contextProvider;

  private final Provider<IOnlineServicesPrices> pricesProvider;

  private MetakomForRegistryStates_RequestMetakomRegistrationPurchase_MembersInjector(
      Provider<Context> contextProvider,
      Provider<IOnlineServicesPrices> pricesProvider) {
    this.contextProvider = contextProvider;
    this.pricesProvider = pricesProvider;
  }

  public static MembersInjector<MetakomForRegistryStates.RequestMetakomRegistrationPurchase> create(
      Provider<Context> contextProvider, Provider<IOnlineServicesPrices> pricesProvider) {
    return new MetakomForRegistryStates_RequestMetakomRegistrationPurchase_MembersInjector(contextProvider, pricesProvider);
  }

  /**
   * Context is obtained and set first, then prices; each call asks both providers again, so
   * injecting a second instance triggers two more get calls.
   */
  @Override
  public void injectMembers(MetakomForRegistryStates.RequestMetakomRegistrationPurchase instance) {
    injectContext(instance, contextProvider.get());
    injectPrices(instance, pricesProvider.get());
  }

  public static void injectContext(
      MetakomForRegistryStates.RequestMetakomRegistrationPurchase instance, Context context) {
    instance.context = context;
  }

  /**
   * No validation is done, so a null prices value is stored as given.
   */
  public static void injectPrices(
      MetakomForRegistryStates.RequestMetakomRegistrationPurchase instance,
      IOnlineServicesPrices prices) {
    instance.prices = prices;
  }
}
