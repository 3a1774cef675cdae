/*
 * Dagger factory that yields a Ciftlik by passing an Inek and a Koyun, each taken from its own
 * provider, to the module's provideCiftlik.
 */
package jalvinor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CiftlikModule_ProvideCiftlikFactory implements Factory<Ciftlik> {
  private final CiftlikModule module;

  private final Provider<Inek> inekProvider;

  private final Provider<Koyun> koyunProvider;

  public CiftlikModule_ProvideCiftlikFactory(
      CiftlikModule module, Provider<Inek> inekProvider, Provider<Koyun> koyunProvider) {
    this.module = module;
    this.inekProvider = inekProvider;
    this.koyunProvider = koyunProvider;
  }

  @Override
  public Ciftlik get() {
    // Each call asks both providers afresh, Inek before Koyun, so whether instances are shared
    // depends on those providers.
    return provideCiftlik(module, inekProvider.get(), koyunProvider.get());
  }

  public static CiftlikModule_ProvideCiftlikFactory create(
      CiftlikModule module, Provider<Inek> inekProvider, Provider<Koyun> koyunProvider) {
    return new CiftlikModule_ProvideCiftlikFactory(module, inekProvider, koyunProvider);
  }

  public static Ciftlik provideCiftlik(CiftlikModule instance, Inek inek, Koyun koyun) {
    // A null from the module fails here with this message rather than reaching the injection
    // target.
    return Preconditions.checkNotNull(instance.provideCiftlik(inek, koyun), "Cannot return null from a non-@Nullable @Provides method");
  }
}
