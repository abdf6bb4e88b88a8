/*
 * Creates DatabaseMergeFileErrorMessages by taking a Context from its provider and passing it to
 * UIModule.provideDatabaseMergeFileErrorMessages. The constructor is private, so create is the
 * only way in. Each get repeats the module call with a freshly resolved Context.
 */
package ru.sylarix.express.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.mvp.database.repository.database.merge.DatabaseMergeFileErrorMessages;

public final class UIModule_ProvideDatabaseMergeFileErrorMessagesFactory implements Factory<DatabaseMergeFileErrorMessages>
{
  private final UIModule module;

  /**
   * Stored as a provider, so no Context is requested until get runs.
   */
  private final Provider<Context> contextProvider;

  private UIModule_ProvideDatabaseMergeFileErrorMessagesFactory(UIModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DatabaseMergeFileErrorMessages get() {
    return provideDatabaseMergeFileErrorMessages(module, contextProvider.get());
  }

  public static UIModule_ProvideDatabaseMergeFileErrorMessagesFactory create(UIModule module,
      Provider<Context> contextProvider) {
    return new UIModule_ProvideDatabaseMergeFileErrorMessagesFactory(module, contextProvider);
  }

  public static DatabaseMergeFileErrorMessages provideDatabaseMergeFileErrorMessages(
      UIModule instance, Context context) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseMergeFileErrorMessages(context));
  }
}
