/*
 * Injects the four dependencies of SMKOnlinePGCFragment (a text spanner, UI icons, online service
 * prices and user balance) from providers captured when create builds the injector. injectMembers
 * reads all four providers in one pass. Each of the four static inject methods writes one field,
 * so a caller that already holds the values can fill the fragment without providers.
 */
package ru.sylarix.express.mvp.device.online.smk.mastertag.pgc;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.services.repository.repo.balance.IUserBalance;
import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices;
import ru.sylarix.express.utils.TextSpanner;
import ru.sylarix.express.view.icon.UIIcons;

public final class SMKOnlinePGCFragment_MembersInjector implements MembersInjector<SMKOnlinePGCFragment> {
  private final Provider<TextSpanner> spannerProvider;

  private final Provider<UIIcons> iconsProvider;

  private final Provider<IOnlineServicesPrices> pricesProvider;

  private final Provider<IUserBalance> userBalanceProvider;

  /**
   * The four providers all have different type arguments, so passing them to this constructor in
   * the wrong order would not compile.
   */
  private SMKOnlinePGCFragment_MembersInjector(Provider<TextSpanner> spannerProvider,
      Provider<UIIcons> iconsProvider, Provider<IOnlineServicesPrices> pricesProvider,
      Provider<IUserBalance> userBalanceProvider) {
    this.spannerProvider = spannerProvider;
    this.iconsProvider = iconsProvider;
    this.pricesProvider = pricesProvider;
    this.userBalanceProvider = userBalanceProvider;
  }

  /**
   * Assignments follow the order spanner, icons, prices, balance. An exception from one get leaves
   * the fields after it unset.
   */
  @Override
  public void injectMembers(SMKOnlinePGCFragment instance) {
    instance.spanner = spannerProvider.get();
    instance.icons = iconsProvider.get();
    instance.prices = pricesProvider.get();
    instance.userBalance = userBalanceProvider.get();
  }

  public static MembersInjector<SMKOnlinePGCFragment> create(Provider<TextSpanner> spannerProvider, Provider<UIIcons> iconsProvider, Provider<IOnlineServicesPrices> pricesProvider, Provider<IUserBalance> userBalanceProvider) {
    return new SMKOnlinePGCFragment_MembersInjector(spannerProvider, iconsProvider, pricesProvider, userBalanceProvider);
  }

  public static void injectSpanner(SMKOnlinePGCFragment instance, TextSpanner spanner) {
    instance.spanner = spanner;
  }

  public static void injectIcons(SMKOnlinePGCFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectPrices(SMKOnlinePGCFragment instance, IOnlineServicesPrices prices) {
    instance.prices = prices;
  }

  public static void injectUserBalance(SMKOnlinePGCFragment instance, IUserBalance userBalance) {
    instance.userBalance = userBalance;
  }
}
