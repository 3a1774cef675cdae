/*
 * Lists seven language names and, on a tap, switches the app's locale through a
 * LocalizationActivityDelegate. It then rebuilds the list adapter with the tapped row as
 * selectedItem. attachBaseContext, getApplicationContext and getResources all pass through the
 * delegate, so strings and resources come from the locale it holds.
 */
package com.bm.profileviewer.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate;
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;
import com.bm.profileviewer.Adapters.LanguageAdapter;
import com.bm.profileviewer.R;

import java.util.ArrayList;

public class Change_Language extends AppCompatActivity implements OnLocaleChangedListener {
    ListView list;
    RelativeLayout backLayout;
    ArrayList<String> allLanguages;
    Context context;
    /**
     * Starts at 0, the int default, until a row is tapped; it is passed to each adapter that is
     * built.
     */
    int selectedItem;

    @Override
    public void onBeforeLocaleChanged() {

    }

    @Override
    public void onAfterLocaleChanged() {

    }

    /**
     * Built as a field initializer because attachBaseContext runs before onCreate and already
     * needs the delegate.
     */
    private LocalizationActivityDelegate localizationDelegate = new LocalizationActivityDelegate(this);

    @Override
    public void onResume() {
        super.onResume();
        localizationDelegate.onResume(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(localizationDelegate.attachBaseContext(newBase));
    }

    @Override
    public Context getApplicationContext() {
        return localizationDelegate.getApplicationContext(super.getApplicationContext());
    }

    @Override
    public Resources getResources() {
        return localizationDelegate.getResources(super.getResources());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered and started before super.onCreate, so the delegate's setup runs ahead of the
        // activity's own.
        localizationDelegate.addOnLocaleChangedListener(this);
        localizationDelegate.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change__language);

        list = findViewById(R.id.change_language_list);
        backLayout = findViewById(R.id.backLayout);
        context = this;

        // The names are read in the current locale. Their order must match the position switch
        // below: position 0 is English and position 6 is Indonesian.
        allLanguages = new ArrayList<String>() {{
            add(context.getString(R.string.lcl_English));
            add(context.getString(R.string.lcl_deutsch));
            add(context.getString(R.string.lcl_turkish));
            add(context.getString(R.string.lcl_espanol));
            add(context.getString(R.string.lcl_portugues));
            add(context.getString(R.string.lcl_russian));
            add(context.getString(R.string.lcl_indonesian));
        }};
        LanguageAdapter adapter = new LanguageAdapter((Activity) context, allLanguages, selectedItem, localizationDelegate);
        list.setAdapter(adapter);

        // Listview Item Click Listener
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each position maps to a language code: 0 en, 1 de, 2 tr, 3 es, 4 pt, 5 ru, 6 in.
                switch (position) {
                    case 0:
                        localizationDelegate.setLanguage(context, "en");

                        break;
                    case 1:
                        localizationDelegate.setLanguage(context, "de");

                        break;
                    case 2:
                        localizationDelegate.setLanguage(context, "tr");

                        break;
                    case 3:
                        localizationDelegate.setLanguage(context, "es");

                        break;
                    case 4:
                        localizationDelegate.setLanguage(context, "pt");
                        break;
                    case 5:
                        localizationDelegate.setLanguage(context, "ru");
                        break;
                    case 6:
                        // "in" is the code used here for Indonesian.
                        localizationDelegate.setLanguage(context, "in");
                        break;
                }
                selectedItem = position;
                // A new adapter replaces the old one so that the tapped row is passed in as the
                // selected item.
                LanguageAdapter adapater = new LanguageAdapter((Activity) context, allLanguages, selectedItem, localizationDelegate);
                list.setAdapter(adapater);
                adapater.notifyDataSetChanged();
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
