/*
 * Dagger factory exposing the module's Context; it holds only the module and asks it on every get.
 */
package jalvinor;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CiftlikModule_ProvideContextFactory implements Factory<Context> {
  private final CiftlikModule module;

  public CiftlikModule_ProvideContextFactory(CiftlikModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static CiftlikModule_ProvideContextFactory create(CiftlikModule module) {
    return new CiftlikModule_ProvideContextFactory(module);
  }

  public static Context provideContext(CiftlikModule instance) {
    // Rejects a null Context from provideContext, failing with this message instead of returning
    // it.
    return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
