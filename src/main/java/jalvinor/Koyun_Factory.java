/*
 * Stateless factory: create returns one shared INSTANCE, while get and newInstance build a new
 * Koyun on each call.
 */
package jalvinor;

import dagger.internal.Factory;

public final class Koyun_Factory implements Factory<Koyun> {
  private static final Koyun_Factory INSTANCE = new Koyun_Factory();

  @Override
  public Koyun get() {
    return new Koyun();
  }

  public static Koyun_Factory create() {
    return INSTANCE;
  }

  public static Koyun newInstance() {
    return new Koyun();
  }
}
