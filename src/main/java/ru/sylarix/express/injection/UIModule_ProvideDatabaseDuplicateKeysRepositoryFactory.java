/*
 * Yields the DatabaseDuplicateKeysRepository built by
 * UIModule.provideDatabaseDuplicateKeysRepository. Since that method takes no arguments, only the
 * module is stored. Each get runs the method again rather than reusing an earlier result.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.mvp.database.repository.database.DatabaseDuplicateKeysRepository;

public final class UIModule_ProvideDatabaseDuplicateKeysRepositoryFactory implements Factory<DatabaseDuplicateKeysRepository>
{
  private final UIModule module;

  private UIModule_ProvideDatabaseDuplicateKeysRepositoryFactory(UIModule module) {
    this.module = module;
  }

  @Override
  public DatabaseDuplicateKeysRepository get() {
    // Routes through the static method so the null check applies.
    return provideDatabaseDuplicateKeysRepository(module);
  }

  public static UIModule_ProvideDatabaseDuplicateKeysRepositoryFactory create(UIModule module) {
    return new UIModule_ProvideDatabaseDuplicateKeysRepositoryFactory(module);
  }

  public static DatabaseDuplicateKeysRepository provideDatabaseDuplicateKeysRepository(
      UIModule instance) {
    // A null repository from the module causes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseDuplicateKeysRepository());
  }
}
