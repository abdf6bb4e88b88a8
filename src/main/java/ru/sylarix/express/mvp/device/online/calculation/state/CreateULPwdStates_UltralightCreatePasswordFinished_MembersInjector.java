/*
 * Sets the context field of a CreateULPwdStates.UltralightCreatePasswordFinished from one stored
 * Provider, which is queried again on each injectMembers call.
 */
package ru.sylarix.express.mvp.device.online.calculation.state;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateULPwdStates_UltralightCreatePasswordFinished_MembersInjector implements MembersInjector<CreateULPwdStates.UltralightCreatePasswordFinished> {
  private final Provider<Context> contextProvider;

  public CreateULPwdStates_UltralightCreatePasswordFinished_MembersInjector(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<CreateULPwdStates.UltralightCreatePasswordFinished> create(
      Provider<Context> contextProvider) {
    return new CreateULPwdStates_UltralightCreatePasswordFinished_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(CreateULPwdStates.UltralightCreatePasswordFinished instance) {
    // The single assignment here is all the injection this state receives. A provider that throws
    // leaves context unset.
    injectContext(instance, contextProvider.get());
  }

  public static void injectContext(
      CreateULPwdStates.UltralightCreatePasswordFinished instance, Context context) {
    instance.context = context;
  }
}
