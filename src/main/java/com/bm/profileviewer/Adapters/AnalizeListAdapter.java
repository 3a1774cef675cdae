/*
 * Shows a list of InstagramUser rows, each with a full name, a username and a profile picture that
 * Glide loads. The constructor gives the list to ArrayAdapter and also keeps the same reference in
 * modelList, so a removal through modelList changes what the adapter shows. getView builds each
 * row from getItem at the requested position.
 */
package com.bm.profileviewer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.profileviewer.Models.InstagramUser;
import com.bm.profileviewer.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class AnalizeListAdapter extends ArrayAdapter<InstagramUser> {


    Context context;
    /**
     * The row view fields are overwritten by each getView call, so after a pass they point to the
     * views of the last row built.
     */
    ImageView imgProfile;
    TextView txtFullname;

    TextView txtUsername;
    private LayoutInflater mInflater;
    List<InstagramUser> modelList;

    public AnalizeListAdapter(Context context,List<InstagramUser> Model) {
        super(context, 0, Model);
        this.context = context;
        this.mInflater=LayoutInflater.from(context);
        modelList = Model;
    }



    public InstagramUser getItem(int i) {
        return super.getItem(i);
    }
@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused. With a null root, the
        // layout's root parameters are not applied and the attach flag has no effect.
        View view = mInflater.inflate(R.layout.analize_list_item, null, true);

        txtFullname = view.findViewById(R.id.fullname_txt_analize);

        txtUsername = view.findViewById(R.id.username_text_analize);

        imgProfile = view.findViewById(R.id.image_profile_analize);



        InstagramUser instagramUser=getItem(position);


        txtFullname.setText(instagramUser.getFullName());
        txtUsername.setText(instagramUser.getUsername());

        // Pictures are decoded at 100×100 with a center crop, and the disk cache keeps only that
        // transformed result. The thumbnail request loads at 0.2 of the size first, so a
        // low-resolution image can show before the full one.
        RequestOptions requestOptionsProfile = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .centerCrop()
                .apply(new RequestOptions().override(100, 100))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context).asBitmap().apply(requestOptionsProfile).load(instagramUser.getPicture_url()).thumbnail(0.2f).placeholder(R.drawable.load).error(R.drawable.anon).into(imgProfile);


        return view;
        }

    /**
     * Removes from the list that is shared with ArrayAdapter and then notifies, so the view
     * redraws without the entry. An index outside the list throws.
     */
    private void removeItem(int i) {
        modelList.remove(i);
        notifyDataSetChanged();
    }

}
