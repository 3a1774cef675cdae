/*
 * Singleton-scoped Dagger component, built from CiftlikModule, that injects dependencies into
 * MainActivity.
 */
package jalvinor;

import com.bm.profileviewer.Activities.MainActivity;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {CiftlikModule.class})
public interface CiftlikComponent {
    void inject(MainActivity target);
}
