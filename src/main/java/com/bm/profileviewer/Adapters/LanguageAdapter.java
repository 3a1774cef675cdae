/*
 * Lists language names and shows a tick next to the one that matches the app's current locale.
 * Each getView call asks LocalizationActivityDelegate for the current language code and maps it to
 * a fixed row index. The order of the languages list therefore has to follow that mapping: en 0,
 * de 1, tr 2, es 3, pt 4, ru 5, in 6.
 */
package com.bm.profileviewer.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate;
import com.bm.profileviewer.R;

import java.util.ArrayList;

public class LanguageAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final ArrayList<String> languages;
    /**
     * Row index that gets the tick. It starts as the constructor argument and is overwritten in
     * getView when the locale code is one of the seven that are mapped.
     */
    int selectedItem;
    ListView listView;
    LocalizationActivityDelegate localizationActivityDelegate;


    public LanguageAdapter(Activity context, ArrayList<String> languages,int selectedItem,LocalizationActivityDelegate localizationActivityDelegate) {
        super(context, R.layout.language_item, languages);
        this.context = context;
        this.languages = languages;
        this.selectedItem=selectedItem;
        this.localizationActivityDelegate=localizationActivityDelegate;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call, and the passed-in view is not reused.
        View rowView = inflater.inflate(R.layout.language_item, null, true);
        ImageView tick=rowView.findViewById(R.id.tick);
        TextView languageText = rowView.findViewById(R.id.language_text);
        listView=rowView.findViewById(R.id.change_language_list);

        languageText.setText(languages.get(position));
        // The tick is hidden here first and then set again below, so a row ends up visible only
        // when its position equals selectedItem.
        tick.setVisibility(View.INVISIBLE);

        // For example, with locale "tr", selectedItem becomes 2 and only the third row shows the
        // tick. For any other code, selectedItem keeps the constructor value or the last value set
        // here.
        switch (String.valueOf(localizationActivityDelegate.getLanguage(context))) {
            case "ru":
                selectedItem = 5;
                break;

            case "tr":
                selectedItem = 2;
                break;

            case "en":
                selectedItem = 0;
                break;

            case "de":
                selectedItem = 1;
                break;
            case "es":
                selectedItem = 3;
                break;
            case "in":
                selectedItem = 6;
                break;
            case "pt":
                selectedItem = 4;
                break;
        }
        if (position == selectedItem) {
            tick.setVisibility(View.VISIBLE);
        } else {
            tick.setVisibility(View.INVISIBLE);
        }

        return rowView;
    }

}
