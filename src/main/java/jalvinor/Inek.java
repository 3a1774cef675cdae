/*
 * Empty class that Dagger can create through its @Inject constructor.
 */
package jalvinor;

import javax.inject.Inject;

public class Inek {
    @Inject
    public Inek() {
    }
}
