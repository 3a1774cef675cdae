/*
 * Dagger factory that builds Ciftlik through its constructor, without any module, from an Inek
 * provider and a Koyun provider.
 */
package jalvinor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Ciftlik_Factory implements Factory<Ciftlik> {
  private final Provider<Inek> inekProvider;

  private final Provider<Koyun> koyunProvider;

  public Ciftlik_Factory(Provider<Inek> inekProvider, Provider<Koyun> koyunProvider) {
    this.inekProvider = inekProvider;
    this.koyunProvider = koyunProvider;
  }

  @Override
  public Ciftlik get() {
    // Both providers are queried on each call, so each Ciftlik gets whatever instances they hand
    // out.
    return new Ciftlik(inekProvider.get(), koyunProvider.get());
  }

  public static Ciftlik_Factory create(
      Provider<Inek> inekProvider, Provider<Koyun> koyunProvider) {
    return new Ciftlik_Factory(inekProvider, koyunProvider);
  }

  /**
   * Skips the providers entirely; callers pass in ready instances.
   */
  public static Ciftlik newInstance(Inek inek, Koyun koyun) {
    return new Ciftlik(inek, koyun);
  }
}
