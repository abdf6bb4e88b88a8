/*
 * Gives a CreateULPwdStates.CreatePasswordRequestPurchase its context field, taken from a single
 * stored Provider each time injectMembers runs.
 */
package ru.sylarix.express.mvp.device.online.calculation.state;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateULPwdStates_CreatePasswordRequestPurchase_MembersInjector implements MembersInjector<CreateULPwdStates.CreatePasswordRequestPurchase> {
  private final Provider<Context> contextProvider;

  public CreateULPwdStates_CreatePasswordRequestPurchase_MembersInjector(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<CreateULPwdStates.CreatePasswordRequestPurchase> create(
      Provider<Context> contextProvider) {
    return new CreateULPwdStates_CreatePasswordRequestPurchase_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(CreateULPwdStates.CreatePasswordRequestPurchase instance) {
    // Only one dependency is injected, so any throw from the provider leaves the instance with no
    // context set.
    injectContext(instance, contextProvider.get());
  }

  public static void injectContext(
      CreateULPwdStates.CreatePasswordRequestPurchase instance, Context context) {
    instance.context = context;
  }
}
