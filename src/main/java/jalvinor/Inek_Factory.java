/*
 * Stateless factory: create returns one shared INSTANCE, while get and newInstance build a new
 * Inek on each call.
 */
package jalvinor;

import dagger.internal.Factory;

public final class Inek_Factory implements Factory<Inek> {
  private static final Inek_Factory INSTANCE = new Inek_Factory();

  @Override
  public Inek get() {
    return new Inek();
  }

  public static Inek_Factory create() {
    return INSTANCE;
  }

  public static Inek newInstance() {
    return new Inek();
  }
}
