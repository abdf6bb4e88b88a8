/*
 * Sets the server field of a DUHFBootloaderJob to an IKeyServerClient: create wraps a Dagger
 * provider, and each injectMembers call pulls one client from it and passes it to the static
 * injectServer setter.
 */
package ru.sylarix.express.hardware.kco.impl.hybrid.duhf;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.services.repository.client.IKeyServerClient;

public final class DUHFBootloaderJob_MembersInjector implements MembersInjector<DUHFBootloaderJob> {
  private final Provider<IKeyServerClient> serverProvider;

  private DUHFBootloaderJob_MembersInjector(Provider<IKeyServerClient> serverProvider) {
    this.serverProvider = serverProvider;
  }

  @Override
  public void injectMembers(DUHFBootloaderJob instance) {
    // The client is fetched here, when injection runs, not when the injector is built.
    injectServer(instance, serverProvider.get());
  }

  public static MembersInjector<DUHFBootloaderJob> create(
      Provider<IKeyServerClient> serverProvider) {
    return new DUHFBootloaderJob_MembersInjector(serverProvider);
  }

  public static void injectServer(DUHFBootloaderJob instance, IKeyServerClient server) {
    instance.server = server;
  }
}
