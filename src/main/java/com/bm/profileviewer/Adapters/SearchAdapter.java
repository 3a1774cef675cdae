/*
 * Shows search results as list rows, one per SearchModel, with full name, username and profile
 * picture. The picture is loaded by Glide with a loading placeholder and a fallback image on
 * error. Verified and private badges are shown or hidden from the model's flags.
 */
package com.bm.profileviewer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bm.profileviewer.Models.SearchModel;
import com.bm.profileviewer.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class SearchAdapter extends ArrayAdapter<SearchModel> {
    List<SearchModel> modelList;
    private LayoutInflater mInflater;
    /**
     * Overwritten on every getView, so after binding they refer to the last row bound.
     */
    TextView txtFullname, txtUsername;
    ImageView imgProfile, imgverified, imgprivate;
    ListView listView;

    Context context;

    public SearchAdapter(Context context, List<SearchModel> modelList) {
        // Resource 0 is passed because getView inflates search_item itself.
        super(context, 0, modelList);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.modelList = modelList;

    }
    @Override
    public SearchModel getItem(int position) {
        return super.getItem(position);
    }

    @NonNull
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A new row is inflated on each call; view is not reused.
        View rowView = mInflater.inflate(R.layout.search_item, null, true);

        txtFullname = rowView.findViewById(R.id.fullname_txt);
        txtUsername = rowView.findViewById(R.id.username_text);
        imgProfile = rowView.findViewById(R.id.image_profile);
        imgverified = rowView.findViewById(R.id.isverified_image);
        imgprivate= rowView.findViewById(R.id.isprivate_image);

        final SearchModel searchModel;
        searchModel  = getItem(position);

        txtFullname.setText(searchModel.getFullname());
        txtUsername.setText(searchModel.getUsername());


        // Shows R.drawable.load while loading and R.drawable.anon if loading fails, with a
        // 0.2-size thumbnail first.
        Glide
                .with(context)
                .asBitmap()
                .load(searchModel.getProfile_img())
                .thumbnail(0.2f)
                .placeholder(R.drawable.load)
                .error(R.drawable.anon)
                .into(imgProfile);

        // INVISIBLE keeps the badge's space, so the row layout does not shift between rows.
        if (searchModel.getIsverified())
            imgverified.setVisibility(View.VISIBLE);
        else
            imgverified.setVisibility(View.INVISIBLE);

        if (searchModel.getIsprivate())
            imgprivate.setVisibility(View.VISIBLE);
        else
            imgprivate.setVisibility(View.INVISIBLE);

        return rowView;
    }
}
