/*
 * Dagger factory that asks the wrapped module for an Inek on every get and holds no other state.
 */
package jalvinor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CiftlikModule_ProvideInekFactory implements Factory<Inek> {
  private final CiftlikModule module;

  public CiftlikModule_ProvideInekFactory(CiftlikModule module) {
    this.module = module;
  }

  @Override
  public Inek get() {
    return provideInek(module);
  }

  public static CiftlikModule_ProvideInekFactory create(CiftlikModule module) {
    return new CiftlikModule_ProvideInekFactory(module);
  }

  public static Inek provideInek(CiftlikModule instance) {
    // A null Inek from the module fails here with this message instead of being returned.
    return Preconditions.checkNotNull(instance.provideInek(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
