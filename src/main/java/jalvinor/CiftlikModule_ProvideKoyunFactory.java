/*
 * Dagger factory that asks the wrapped module for a Koyun on every get and holds no other state.
 */
package jalvinor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CiftlikModule_ProvideKoyunFactory implements Factory<Koyun> {
  private final CiftlikModule module;

  public CiftlikModule_ProvideKoyunFactory(CiftlikModule module) {
    this.module = module;
  }

  @Override
  public Koyun get() {
    return provideKoyun(module);
  }

  public static CiftlikModule_ProvideKoyunFactory create(CiftlikModule module) {
    return new CiftlikModule_ProvideKoyunFactory(module);
  }

  public static Koyun provideKoyun(CiftlikModule instance) {
    // A null Koyun from the module fails here with this message instead of being returned.
    return Preconditions.checkNotNull(instance.provideKoyun(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
