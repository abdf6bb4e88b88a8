/*
 * Gives a ClassicCalculationStates.RequestCalcFudanPurchase object its context and an
 * IOnlineServicesPrices. Both come from providers that create stores and that are read only when
 * injectMembers runs.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices;

public final class ClassicCalculationStates_RequestCalcFudanPurchase_MembersInjector implements MembersInjector<ClassicCalculationStates.RequestCalcFudanPurchase> {
  private final Provider<Context> contextDepProvider;

  private final Provider<IOnlineServicesPrices> pricesProvider;

  /**
   * Private, so create is the only entry point; the two providers are kept in final fields for the
   * life of the injector.
   */
  private ClassicCalculationStates_RequestCalcFudanPurchase_MembersInjector(
      Provider<Context> contextDepProvider, Provider<IOnlineServicesPrices> pricesProvider) {
    this.contextDepProvider = contextDepProvider;
    this.pricesProvider = pricesProvider;
  }

  @Override
  public void injectMembers(ClassicCalculationStates.RequestCalcFudanPurchase instance) {
    injectContextDep(instance, contextDepProvider.get());
    // The prices provider is asked only after the context is stored, so if it throws, the context
    // field has been set and prices has not.
    injectPrices(instance, pricesProvider.get());
  }

  public static MembersInjector<ClassicCalculationStates.RequestCalcFudanPurchase> create(
      Provider<Context> contextDepProvider, Provider<IOnlineServicesPrices> pricesProvider) {
    return new ClassicCalculationStates_RequestCalcFudanPurchase_MembersInjector(contextDepProvider, pricesProvider);
  }

  public static void injectContextDep(ClassicCalculationStates.RequestCalcFudanPurchase instance,
      Context contextDep) {
    instance.contextDep = contextDep;
  }

  /**
   * Public and static, so the prices field can be set directly with a ready value; no null check
   * is made.
   */
  public static void injectPrices(ClassicCalculationStates.RequestCalcFudanPurchase instance,
      IOnlineServicesPrices prices) {
    instance.prices = prices;
  }
}
