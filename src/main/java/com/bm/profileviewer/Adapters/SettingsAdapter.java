/*
 * Fills the settings list: each row shows the text at its position in settingsobjects and the icon
 * at the same position in images.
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

import androidx.annotation.NonNull;

import com.bm.profileviewer.R;

import java.util.ArrayList;

public class SettingsAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final ArrayList<String> settingsobjects;
    /**
     * Parallel to settingsobjects; needs at least as many entries, because the row count comes
     * from settingsobjects.
     */
    Integer[] images;

    ListView listView;
    public SettingsAdapter(Activity context, ArrayList<String> settingsobjects, Integer[] images) {
        // Passing settingsobjects makes getCount equal its size.
        super(context, R.layout.settings_item, settingsobjects);
        this.context = context;
        this.settingsobjects = settingsobjects;
        this.images = images;
    }

    @NonNull
    @Override
    public View getView(int position, View view,  ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call; view is not reused.
        View rowView = inflater.inflate(R.layout.settings_item, null, true);

        TextView txtview = rowView.findViewById(R.id.setttings_text);
        txtview.setText(settingsobjects.get(position));

        ImageView imgview = rowView.findViewById(R.id.image_settings);
        imgview.setImageResource(images[position]);

        return rowView;
    }

}
