/*
 * Shows popular-search profiles in a RecyclerView: the first position uses a header layout, the
 * last a footer layout and the rest an item layout, each showing username, full name and a picture
 * loaded with Glide. Tapping a picture opens TestForScroll. Non-VIP users first see the
 * interstitial when one is loaded, and in that case navigation happens only in the ad's onAdClosed
 * callback. The listener that callback lives in is attached in onCreateViewHolder.
 */
package com.bm.profileviewer.Adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.profileviewer.Activities.TestForScroll;
import com.bm.profileviewer.Activities.UserView;
import com.bm.profileviewer.Models.PopularSearchesModel;
import com.bm.profileviewer.R;
import com.bm.profileviewer.views.PopularSearchImageViews.FooterImageView;
import com.bm.profileviewer.views.PopularSearchImageViews.HeaderImageView;
import com.bm.profileviewer.views.PopularSearchImageViews.ListItemImageView;
import com.bm.profileviewer.views.SharedData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class PopularSearchesAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final String TAG = "MoviesAdapter";

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int HEADER = 0;
    private final int FOOTER = 1;
    private final int ITEM = 2;
    /**
     * Adapter position of the most recently tapped item.
     */
    private int selectedPosition;
    private List<PopularSearchesModel> modelList;
    private Context context;
    /**
     * May be null; every use checks it first.
     */
    InterstitialAd popularInterstitialAd;


    public PopularSearchesAdapter(List<PopularSearchesModel> modelList, Context context, InterstitialAd popularInterstitialAd) {
        this.modelList = modelList;
        this.context = context;
        this.popularInterstitialAd = popularInterstitialAd;

    }

    /**
     * Replaces the ad's listener. Only onAdLoaded and onAdClosed act: closing stores the ad's
     * string form in SharedData and then opens TestForScroll.
     */
    private void getInterstitial(){
        if (popularInterstitialAd != null) {
            popularInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d("reklam yüklendi","evet");
                }

                @Override
                public void onAdClosed() {
                    Log.d("sayfa değişecek","ok");
                    SharedData.getInstance(context).setLastInterstitial(String.valueOf(popularInterstitialAd));
                    gotoTest();
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLeftApplication() {
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Runs for each new holder, so the listener is in place before any tap can show the ad;
        // each call replaces the previous listener.
        getInterstitial();
        // Any code other than HEADER or FOOTER, including ITEM, gets the item layout.
        switch (viewType) {
            case HEADER:
                View viewHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_searches_header, parent, false);
                return new HeaderViewHolder(viewHeader);
            case FOOTER:
                View viewFooter = LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_searches_footer, parent, false);
                return new FooterViewHolder(viewFooter);
            default:
                View viewDefault = LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_searches_item, parent, false);
                return new PopularSearchesHolder(viewDefault);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Positions index modelList directly, so the header and footer rows also show a model's
        // data.
        final PopularSearchesModel model = modelList.get(position);

        holder.username.setText(model.username);
        holder.fullname.setText(model.fullname);

        holder.background.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Decodes at full ARGB_8888 colour, center-crops to a 500x500 target and caches the
        // transformed result on disk.
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .centerCrop()
                .apply(new RequestOptions().override(500, 500))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        Glide
                .with(context)
                .asBitmap()
                .thumbnail(0.5f)
                .apply(requestOptions)
                .load(model.picture_url)
                .dontAnimate()
                .into(holder.background);

        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the value captured when this holder was bound.
                selectedPosition = position;

                // Non-VIP with a loaded ad shows the ad and waits for onAdClosed to navigate;
                // non-VIP without a loaded ad, and any VIP user, navigate at once.
                if (!SharedData.getInstance(context).getIsVip()){
                    if (popularInterstitialAd != null && popularInterstitialAd.isLoaded()){
                        popularInterstitialAd.show();

                    }else {
                        gotoTest();
                    }
                }else {
                    gotoTest();
                }

            }
        });
    }

    /**
     * Opens UserView for the model at position. The username and ID go as strings, so a null
     * becomes "null", and isprivate is always sent as the int 0.
     */
    private void openUserView(int position) {
        PopularSearchesModel model = modelList.get(position);
        Intent intent = new Intent(context, UserView.class);
        intent.putExtra("userextra", model.username + "");
        intent.putExtra("userID", model.userId + "");
        intent.putExtra("isprivate", 0);
        context.startActivity(intent);

        Log.d("gidenler", model.userId+model.username );
    }

    private void gotoTest(){
        Intent intent = new Intent(context, TestForScroll.class);
        context.startActivity(intent);
    }

    /**
     * The footer test comes first, so a one-item list shows its only row as FOOTER; with 5 items,
     * 0 is HEADER, 1 to 3 are ITEM and 4 is FOOTER.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == modelList.size() - 1) {
            return FOOTER;
        } else if (position == 0) {
            return HEADER;
        } else {
            return ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return modelList != null ? modelList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the item ID.
        return position;
    }

    /**
     * Each holder fills BaseViewHolder's background, username and fullname from its own layout,
     * casting the image to that layout's view type.
     */
    static class PopularSearchesHolder extends BaseViewHolder {
        public PopularSearchesHolder(View view) {
            super(view);

            background = (ListItemImageView) view.findViewById(R.id.background);
            username = view.findViewById(R.id.popularsearchUsername);
            fullname = view.findViewById(R.id.popularsearchesfullname);
        }
    }

    static class FooterViewHolder extends BaseViewHolder {
        public FooterViewHolder(View view) {
            super(view);

            background = (FooterImageView) view.findViewById(R.id.footerbackground);
            username = view.findViewById(R.id.footerTextviewUsername);
            fullname = view.findViewById(R.id.footerTextviewFullname);
        }
    }

    static class HeaderViewHolder extends BaseViewHolder {
        public HeaderViewHolder(View view) {
            super(view);

            background = (HeaderImageView) view.findViewById(R.id.background);
            username = view.findViewById(R.id.headerTextviewUsername);
            fullname = view.findViewById(R.id.headerTextviewFullname);
        }
    }
}
