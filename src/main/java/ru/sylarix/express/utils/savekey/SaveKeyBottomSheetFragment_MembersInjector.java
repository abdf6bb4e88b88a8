/*
 * Fills the saveKeyFacade field of an already built SaveKeyBottomSheetFragment. create wraps a
 * Dagger provider, and each injectMembers call asks that provider for a value and passes it to the
 * static setter. The setter assigns the field directly, so the field must be visible from this
 * package.
 */
package ru.sylarix.express.utils.savekey;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class SaveKeyBottomSheetFragment_MembersInjector implements MembersInjector<SaveKeyBottomSheetFragment> {
  private final Provider<SaveKeyFacade> saveKeyFacadeProvider;

  private SaveKeyBottomSheetFragment_MembersInjector(Provider<SaveKeyFacade> saveKeyFacadeProvider) {
    this.saveKeyFacadeProvider = saveKeyFacadeProvider;
  }

  public static MembersInjector<SaveKeyBottomSheetFragment> create(
      Provider<SaveKeyFacade> saveKeyFacadeProvider) {
    return new SaveKeyBottomSheetFragment_MembersInjector(saveKeyFacadeProvider);
  }

  @Override
  public void injectMembers(SaveKeyBottomSheetFragment instance) {
    injectSaveKeyFacade(instance, saveKeyFacadeProvider.get());
  }

  public static void injectSaveKeyFacade(SaveKeyBottomSheetFragment instance,
      SaveKeyFacade saveKeyFacade) {
    instance.saveKeyFacade = saveKeyFacade;
  }
}
