/*
 * Fills a ViewPager with one page per SidecarModel, each showing its image through Glide with a
 * 20% thumbnail loaded first. A page whose type is "video" shows a camera icon. Tapping the image
 * opens Zoom with the image URL for "image" items, and VideoPlayer with the video URL for any
 * other type. instantiateItem returns the inflated view itself as the page key, which
 * isViewFromObject compares by identity and destroyItem removes from the container.
 */
package com.bm.profileviewer.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bm.profileviewer.Activities.VideoPlayer;
import com.bm.profileviewer.Activities.Zoom;
import com.bm.profileviewer.Models.SidecarModel;
import com.bm.profileviewer.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SidecarAdapter extends PagerAdapter {
    Context context;
    private ArrayList<SidecarModel> modelList;
    /**
     * Set by the constructor, then overwritten with the image URL of each page as it is built, so
     * it holds the last page instantiated rather than the one on screen.
     */
    String currentItem;

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.sidecar_item, container, false);
        final SidecarModel item = modelList.get(position);
        ImageView sidecar_image_item = view.findViewById(R.id.sidecar_image_item);
        ImageView cameraIcon_sidecar = view.findViewById(R.id.cameraIcon_sidecar);
        String type = item.getType();
        currentItem = item.getImage();
        // Any type other than "video" hides the icon with INVISIBLE rather than GONE, so the icon
        // keeps its space in the layout.
        if (type.equals("video")) {
            cameraIcon_sidecar.setVisibility(View.VISIBLE);
        } else {
            cameraIcon_sidecar.setVisibility(View.INVISIBLE);
        }
        Glide.with(context).asBitmap().thumbnail(0.2f).load(item.getImage()).into(sidecar_image_item);

        container.addView(view);


        sidecar_image_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact type "image" goes to Zoom; every other value, including "video"
                // and unknown types, is sent to VideoPlayer.
                if (item.getType().equals("image")) {
                    Intent intent = new Intent(context, Zoom.class);
                    // Concatenating with "" turns a null URL into the text "null" instead of a
                    // null extra.
                    intent.putExtra("postZoomUrl", "" + item.getImage());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, VideoPlayer.class);
                    intent.putExtra("postvideoUrl", "" + item.getVideo());
                    context.startActivity(intent);
                }

            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((FrameLayout) object);
    }

    public SidecarAdapter(ArrayList<SidecarModel> modelList, Context context, String currentItem) {
        this.context = context;
        this.modelList = modelList;
        this.currentItem = currentItem;
    }
}
