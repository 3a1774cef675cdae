/*
 * Shows bookmarked users as avatar-and-username rows and opens UserView when an avatar is tapped.
 * For non-VIP users with a loaded interstitial, the tap shows the ad first and stores the tapped
 * position in selectedPosition. The ad's close callback reads that position back to open the right
 * profile. VIP users, and taps where the ad is null or not loaded, go straight to UserView.
 */
package com.bm.profileviewer.Adapters.BookmarkAdapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.profileviewer.Activities.UserView;
import com.bm.profileviewer.Models.BookmarkModel;
import com.bm.profileviewer.R;
import com.bm.profileviewer.views.SharedData;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BookmarkRecyclerAdapter extends RecyclerView.Adapter<BookmarkRecyclerAdapter.ViewHolder> {
    private static final String TAG = "BOOKMARKRECYCLERADAPTER";
    private ArrayList<BookmarkModel> modelList;
    InterstitialAd bookmarkInterstitialAd;
    Context context;
    /**
     * Written by every avatar click and read by onAdClosed, which links the tap to the profile
     * opened after the ad closes.
     */
    private int selectedPosition;

    public BookmarkRecyclerAdapter(ArrayList<BookmarkModel> modelList, Context context, InterstitialAd bookmarkInterstitialAd) {
        this.context = context;
        this.modelList = modelList;
        this.bookmarkInterstitialAd = bookmarkInterstitialAd;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_bookmark_item, parent, false);
        // Runs for each new holder. setAdListener replaces the previous listener, so the ad keeps
        // one listener built the same way each time.
        getInterstitial();
        return new ViewHolder(view);

    }

    /**
     * Username and id are sent as strings through concatenation, so a null id arrives as the text
     * "null". isprivate is sent as a boolean.
     */
    private void openUserView(int position) {
        BookmarkModel model = modelList.get(position);
        Intent intent = new Intent(context, UserView.class);
        intent.putExtra("userextra", "" + model.getUsername());
        intent.putExtra("userID", "" + model.getId());
        intent.putExtra("isprivate", model.isIs_private());
        context.startActivity(intent);
    }

    private void getInterstitial() {
        // With a null ad no listener is set, and every click opens the profile directly, because
        // the isLoaded check is skipped.
        if (bookmarkInterstitialAd != null) {
            bookmarkInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d("reklam yüklendi", "evet");

                }

                @Override
                public void onAdFailedToLoad(int i) {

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
                public void onAdClosed() {
                    Log.d("sayfa değişecek", "ok");
                    // Stores the ad object's string form as the last-interstitial marker before
                    // navigating.
                    SharedData.getInstance(context).setLastInterstitial(String.valueOf(bookmarkInterstitialAd));
                    openUserView(selectedPosition);

                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        BookmarkModel bookmarkModel = modelList.get(position);

        Glide.with(context)
                .asBitmap()
                .load(bookmarkModel.getProfile_img())
                .into(holder.image);
        holder.username.setText(bookmarkModel.getUsername());

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index this holder was bound with, captured by the listener.
                selectedPosition = position;
                boolean isVip = SharedData.getInstance(context).getIsVip();
                if (!isVip) {
                    if (bookmarkInterstitialAd != null && bookmarkInterstitialAd.isLoaded()) {
                        bookmarkInterstitialAd.show();
                    } else {
                        openUserView(position);
                    }
                } else {
                    openUserView(position);
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView image;
        public TextView username;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_profile);
            username = itemView.findViewById(R.id.username_text);

        }

    }


}
