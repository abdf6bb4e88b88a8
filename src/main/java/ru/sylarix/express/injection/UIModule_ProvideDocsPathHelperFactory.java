/*
 * Hands a DocsPathHelper to Dagger. It resolves an Android Context from its provider and passes it
 * to UIModule.provideDocsPathHelper. The Context is requested on every get(), so each helper gets
 * whatever Context the graph binds at that moment.
 */
package ru.sylarix.express.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.utils.DocsPathHelper;

public final class UIModule_ProvideDocsPathHelperFactory implements Factory<DocsPathHelper> {
  private final UIModule module;

  private final Provider<Context> contextProvider;

  private UIModule_ProvideDocsPathHelperFactory(UIModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DocsPathHelper get() {
    // The context is fetched lazily, so building the factory does not require a Context yet.
    return provideDocsPathHelper(module, contextProvider.get());
  }

  public static UIModule_ProvideDocsPathHelperFactory create(UIModule module,
      Provider<Context> contextProvider) {
    return new UIModule_ProvideDocsPathHelperFactory(module, contextProvider);
  }

  public static DocsPathHelper provideDocsPathHelper(UIModule instance, Context context) {
    // A null helper from the module fails fast here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideDocsPathHelper(context));
  }
}
