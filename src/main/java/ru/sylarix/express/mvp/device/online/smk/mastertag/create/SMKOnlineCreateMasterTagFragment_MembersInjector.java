/*
 * Fills the three dependency fields of SMKOnlineCreateMasterTagFragment (a text spanner, the
 * online service prices and the user balance) by pulling one value from each held Provider. A
 * caller gets the injector through create and then calls injectMembers on a fragment instance. The
 * static inject methods instead set a single field directly from a ready value, without using the
 * providers.
 */
package ru.sylarix.express.mvp.device.online.smk.mastertag.create;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.services.repository.repo.balance.IUserBalance;
import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices;
import ru.sylarix.express.utils.TextSpanner;

public final class SMKOnlineCreateMasterTagFragment_MembersInjector implements MembersInjector<SMKOnlineCreateMasterTagFragment> {
  private final Provider<TextSpanner> spannerProvider;

  private final Provider<IOnlineServicesPrices> pricesProvider;

  private final Provider<IUserBalance> userBalanceProvider;

  private SMKOnlineCreateMasterTagFragment_MembersInjector(Provider<TextSpanner> spannerProvider,
      Provider<IOnlineServicesPrices> pricesProvider, Provider<IUserBalance> userBalanceProvider) {
    this.spannerProvider = spannerProvider;
    this.pricesProvider = pricesProvider;
    this.userBalanceProvider = userBalanceProvider;
  }

  /**
   * Calls get on each provider once per call and assigns the results in field order. If a get
   * throws, the fields set before it keep their new values and the later ones are left untouched.
   * A null instance throws NullPointerException.
   */
  @Override
  public void injectMembers(SMKOnlineCreateMasterTagFragment instance) {
    instance.spanner = spannerProvider.get();
    instance.prices = pricesProvider.get();
    instance.userBalance = userBalanceProvider.get();
  }

  public static MembersInjector<SMKOnlineCreateMasterTagFragment> create(Provider<TextSpanner> spannerProvider, Provider<IOnlineServicesPrices> pricesProvider, Provider<IUserBalance> userBalanceProvider) {
    return new SMKOnlineCreateMasterTagFragment_MembersInjector(spannerProvider, pricesProvider, userBalanceProvider);
  }

  public static void injectSpanner(SMKOnlineCreateMasterTagFragment instance, TextSpanner spanner) {
    instance.spanner = spanner;
  }

  public static void injectPrices(SMKOnlineCreateMasterTagFragment instance, IOnlineServicesPrices prices) {
    instance.prices = prices;
  }

  public static void injectUserBalance(SMKOnlineCreateMasterTagFragment instance, IUserBalance userBalance) {
    instance.userBalance = userBalance;
  }
}
