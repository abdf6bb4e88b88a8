/*
 * Supplies AcquiringPresenter with its Context, IPaymentsServer and IUserBalance. create keeps
 * three Providers; injectMembers pulls one value from each and passes it to the matching static
 * setter, which writes the presenter's field directly. The Providers are queried only at injection
 * time, not when the injector is built.
 */
package ru.sylarix.express.mvp.settings.online.payments.acquiring;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.services.repository.repo.balance.IUserBalance;
import ru.sylarix.express.utils.tbank.acquiring.IPaymentsServer;

public final class AcquiringPresenter_MembersInjector
    implements MembersInjector<AcquiringPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<IPaymentsServer> paymentsServerProvider;

  private final Provider<IUserBalance> balanceRepoProvider;

  /**
   * Private, so create is the only way to build one; the Providers are stored as given, with no
   * null check.
   */
  private AcquiringPresenter_MembersInjector(
      Provider<Context> contextProvider,
      Provider<IPaymentsServer> paymentsServerProvider,
      Provider<IUserBalance> balanceRepoProvider) {
    this.contextProvider = contextProvider;
    this.paymentsServerProvider = paymentsServerProvider;
    this.balanceRepoProvider = balanceRepoProvider;
  }

  @Override
  public void injectMembers(AcquiringPresenter instance) {
    // The order is context, payments server, then balance repo; if a get() throws, fields already
    // written stay set and the later ones stay untouched.
    injectContext(instance, contextProvider.get());
    injectPaymentsServer(instance, paymentsServerProvider.get());
    injectBalanceRepo(instance, balanceRepoProvider.get());
  }

  public static MembersInjector<AcquiringPresenter> create(
      Provider<Context> contextProvider,
      Provider<IPaymentsServer> paymentsServerProvider,
      Provider<IUserBalance> balanceRepoProvider) {
    return new AcquiringPresenter_MembersInjector(
        contextProvider, paymentsServerProvider, balanceRepoProvider);
  }

  public static void injectContext(AcquiringPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectPaymentsServer(
      AcquiringPresenter instance, IPaymentsServer paymentsServer) {
    instance.paymentsServer = paymentsServer;
  }

  public static void injectBalanceRepo(AcquiringPresenter instance, IUserBalance balanceRepo) {
    instance.balanceRepo = balanceRepo;
  }
}
