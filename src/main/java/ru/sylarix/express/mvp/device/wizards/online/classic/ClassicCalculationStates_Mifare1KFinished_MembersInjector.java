/*
 * Supplies a Context to a ClassicCalculationStates.Mifare1KFinished object: create keeps the
 * provider, and injectMembers reads it and assigns the value to the object's context field.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ClassicCalculationStates_Mifare1KFinished_MembersInjector implements MembersInjector<ClassicCalculationStates.Mifare1KFinished> {
  private final Provider<Context> contextProvider;

  private ClassicCalculationStates_Mifare1KFinished_MembersInjector(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public void injectMembers(ClassicCalculationStates.Mifare1KFinished instance) {
    // The provider is asked on every injectMembers call, so injecting two objects makes two get
    // calls.
    injectContext(instance, contextProvider.get());
  }

  public static MembersInjector<ClassicCalculationStates.Mifare1KFinished> create(
      Provider<Context> contextProvider) {
    return new ClassicCalculationStates_Mifare1KFinished_MembersInjector(contextProvider);
  }

  public static void injectContext(ClassicCalculationStates.Mifare1KFinished instance,
      Context context) {
    instance.context = context;
  }
}
