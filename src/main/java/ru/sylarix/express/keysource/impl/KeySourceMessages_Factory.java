/*
 * Supplies KeySourceMessages for Dagger: create wraps a Context provider, and each get reads a
 * Context from it and passes it to newInstance, which calls the KeySourceMessages constructor.
 */
package ru.sylarix.express.keysource.impl;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class KeySourceMessages_Factory implements Factory<KeySourceMessages> {
  private final Provider<Context> contextProvider;

  private KeySourceMessages_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public KeySourceMessages get() {
    // newInstance always uses new, so each get returns a distinct KeySourceMessages.
    return newInstance(contextProvider.get());
  }

  public static KeySourceMessages_Factory create(Provider<Context> contextProvider) {
    return new KeySourceMessages_Factory(contextProvider);
  }

  public static KeySourceMessages newInstance(Context context) {
    return new KeySourceMessages(context);
  }
}
