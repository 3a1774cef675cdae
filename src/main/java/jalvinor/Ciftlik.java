package jalvinor;

import javax.inject.Inject;

/**
 * Holds the Inek and Koyun it is built with.
 */
public class Ciftlik {
    private final Inek inek;
    private final Koyun koyun;

    @Inject
    public Ciftlik(Inek inek, Koyun koyun) {
        this.inek = inek;
        this.koyun = koyun;
    }
}
