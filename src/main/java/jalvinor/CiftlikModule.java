/*
 * Dagger module that hands out the context given at construction and builds a new Inek, Koyun or
 * Ciftlik on each call.
 */
package jalvinor;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

/**
 * Module behind CiftlikComponent; its generated factories call these methods.
 */
@Module
public class CiftlikModule {
    private final Context context;

    public CiftlikModule(Context context) {
        this.context = context;
    }

    @Provides
    Context provideContext() {
        return context;
    }

    @Provides
    Inek provideInek() {
        return new Inek();
    }

    @Provides
    Koyun provideKoyun() {
        return new Koyun();
    }

    /**
     * The Inek and Koyun arrive from provideInek and provideKoyun through the generated factories.
     */
    @Provides
    Ciftlik provideCiftlik(Inek inek, Koyun koyun) {
        return new Ciftlik(inek, koyun);
    }
}
