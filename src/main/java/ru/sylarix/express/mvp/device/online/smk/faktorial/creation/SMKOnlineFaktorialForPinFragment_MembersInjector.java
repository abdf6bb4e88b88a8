/*
 * Injects three collaborators into a SMKOnlineFaktorialForPinFragment: an IOnlineServicesPrices
 * source, a TextSpanner and an IUserBalance. create builds the injector around the three
 * providers, and injectMembers gets one object from each in that order. Each object is given to a
 * public static setter that assigns the fragment's field directly, so a single field can also be
 * set without building the injector.
 */
package ru.sylarix.express.mvp.device.online.smk.faktorial.creation;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.services.repository.repo.balance.IUserBalance;
import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices;
import ru.sylarix.express.utils.TextSpanner;

public final class SMKOnlineFaktorialForPinFragment_MembersInjector implements MembersInjector<SMKOnlineFaktorialForPinFragment> {
  private final Provider<IOnlineServicesPrices> pricesProvider;

  private final Provider<TextSpanner> spannerProvider;

  private final Provider<IUserBalance> userBalanceProvider;

  private SMKOnlineFaktorialForPinFragment_MembersInjector(
      Provider<IOnlineServicesPrices> pricesProvider,
      Provider<TextSpanner> spannerProvider,
      Provider<IUserBalance> userBalanceProvider) {
    this.pricesProvider = pricesProvider;
    this.spannerProvider = spannerProvider;
    this.userBalanceProvider = userBalanceProvider;
  }

  /**
   * Each call asks every provider again. Whether that gives a fresh or a shared object depends on
   * how the provider was bound, not on this method.
   */
  @Override
  public void injectMembers(SMKOnlineFaktorialForPinFragment instance) {
    injectPrices(instance, pricesProvider.get());
    injectSpanner(instance, spannerProvider.get());
    injectUserBalance(instance, userBalanceProvider.get());
  }

  /**
   * Parameter order is prices, spanner, balance, which differs from the pin-restoration fragment
   * injector's order. Callers must match this signature.
   */
  public static MembersInjector<SMKOnlineFaktorialForPinFragment> create(Provider<IOnlineServicesPrices> pricesProvider, Provider<TextSpanner> spannerProvider, Provider<IUserBalance> userBalanceProvider) {
    return new SMKOnlineFaktorialForPinFragment_MembersInjector(
        pricesProvider, spannerProvider, userBalanceProvider);
  }

  public static void injectPrices(SMKOnlineFaktorialForPinFragment instance, IOnlineServicesPrices prices) {
    instance.prices = prices;
  }

  public static void injectSpanner(SMKOnlineFaktorialForPinFragment instance, TextSpanner spanner) {
    instance.spanner = spanner;
  }

  public static void injectUserBalance(SMKOnlineFaktorialForPinFragment instance, IUserBalance userBalance) {
    instance.userBalance = userBalance;
  }
}
