/*
 * Supplies four fields of a SMKOnlineFaktorialPinRestorationFragment, namely a TextSpanner,
 * UIIcons, an IOnlineServicesPrices and an IUserBalance, from Dagger providers. create wraps the
 * providers in a private instance. injectMembers fetches from each provider in turn and routes
 * every object through a static setter that assigns the matching fragment field. The setters do no
 * checks, so whatever a provider yields, including null, is stored as is.
 */
package ru.sylarix.express.mvp.device.online.smk.faktorial.pin;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.services.repository.repo.balance.IUserBalance;
import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices;
import ru.sylarix.express.utils.TextSpanner;
import ru.sylarix.express.view.icon.UIIcons;

public final class SMKOnlineFaktorialPinRestorationFragment_MembersInjector implements MembersInjector<SMKOnlineFaktorialPinRestorationFragment> {
  private final Provider<TextSpanner> spannerProvider;

  private final Provider<UIIcons> iconsProvider;

  private final Provider<IOnlineServicesPrices> pricesProvider;

  private final Provider<IUserBalance> userBalanceProvider;

  private SMKOnlineFaktorialPinRestorationFragment_MembersInjector(
      Provider<TextSpanner> spannerProvider,
      Provider<UIIcons> iconsProvider,
      Provider<IOnlineServicesPrices> pricesProvider,
      Provider<IUserBalance> userBalanceProvider) {
    this.spannerProvider = spannerProvider;
    this.iconsProvider = iconsProvider;
    this.pricesProvider = pricesProvider;
    this.userBalanceProvider = userBalanceProvider;
  }

  /**
   * Order is spanner, icons, prices, balance, matching the constructor. A provider that throws
   * partway leaves the earlier fields already assigned.
   */
  @Override
  public void injectMembers(SMKOnlineFaktorialPinRestorationFragment instance) {
    injectSpanner(instance, spannerProvider.get());
    injectIcons(instance, iconsProvider.get());
    injectPrices(instance, pricesProvider.get());
    injectUserBalance(instance, userBalanceProvider.get());
  }

  /**
   * Parameter order differs from SMKOnlineFaktorialForPinFragment's injector, which takes prices
   * first, so positional arguments cannot be copied between the two.
   */
  public static MembersInjector<SMKOnlineFaktorialPinRestorationFragment> create(Provider<TextSpanner> spannerProvider, Provider<UIIcons> iconsProvider, Provider<IOnlineServicesPrices> pricesProvider, Provider<IUserBalance> userBalanceProvider) {
    return new SMKOnlineFaktorialPinRestorationFragment_MembersInjector(
        spannerProvider, iconsProvider, pricesProvider, userBalanceProvider);
  }

  /**
   * Like the other setters, this writes the field directly and can be used on its own to set one
   * dependency.
   */
  public static void injectSpanner(SMKOnlineFaktorialPinRestorationFragment instance, TextSpanner spanner) {
    instance.spanner = spanner;
  }

  public static void injectIcons(SMKOnlineFaktorialPinRestorationFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectPrices(SMKOnlineFaktorialPinRestorationFragment instance, IOnlineServicesPrices prices) {
    instance.prices = prices;
  }

  public static void injectUserBalance(SMKOnlineFaktorialPinRestorationFragment instance, IUserBalance userBalance) {
    instance.userBalance = userBalance;
  }
}
