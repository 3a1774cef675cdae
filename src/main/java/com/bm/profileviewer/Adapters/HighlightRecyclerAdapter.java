/*
 * Shows a user's highlight covers as circular images with titles. Tapping a cover loads that
 * highlight's story items into highlightsItemArrayList through the Firebase callable
 * getHighlightsItemsCloud, and a StoryRecyclerAdapter on UserView's highlights recycler displays
 * that list. The tap handler toggles the selection, shows a progress HUD, starts the call, and at
 * once installs a new StoryRecyclerAdapter over the shared list. The success callback then refills
 * the list, notifies that adapter and updates textViews[16] and [17]. These two views show the
 * item count and are visible only when the fetch returned items.
 */
package com.bm.profileviewer.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.profileviewer.Activities.UserView;
import com.bm.profileviewer.Models.StoryModel;
import com.bm.profileviewer.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.kaopiz.kprogresshud.KProgressHUD;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HighlightRecyclerAdapter extends RecyclerView.Adapter<HighlightRecyclerAdapter.ViewHolder>{

    Context context;

    private ArrayList<StoryModel> modelList;
    /**
     * The tapped cover, or null when none is selected. While it is set, every other cover is drawn
     * at half opacity.
     */
    StoryModel selectedItem=null;
    private static final String TAG = "HighlightsRecyclerAdapter";
    String videourl;
    /**
     * Number of items from the last successful fetch. It is written into textViews[16].
     */
    int currentStoryCount;
    FirebaseFunctions mFunctions;
    /**
     * This list is shared with every StoryRecyclerAdapter this class creates, so clearing or
     * filling it changes what the highlights recycler shows.
     */
    ArrayList<StoryModel> highlightsItemArrayList;
    StoryRecyclerAdapter highlightsItemAdapter;
    /**
     * Only entries 16 and 17 of this array are touched in this class.
     */
    TextView[] textViews;
    Activity activity;
    /**
     * The single progress HUD managed by showHideProgressHud. It is null whenever no HUD is
     * showing.
     */
    KProgressHUD hud;


    public class ViewHolder extends RecyclerView.ViewHolder{
        public CircleImageView image;
        public TextView header;
        public ViewHolder(View view)
        {
            super(view);
            image = view.findViewById(R.id.image_highlight);
            header = view.findViewById(R.id.header_text);
        }
    }

    public HighlightRecyclerAdapter(ArrayList<StoryModel> Model, Context context, ArrayList<StoryModel> highlightsItemArrayList, StoryRecyclerAdapter highlightsItemAdapter, TextView[] textViews, Activity activity) {
        this.context = context;
        this.modelList = Model;
        this.highlightsItemArrayList=highlightsItemArrayList;
        this.highlightsItemAdapter=highlightsItemAdapter;
        this.textViews=textViews;
        this.activity=activity;

    }



    @NonNull
    @Override
    public HighlightRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.highlight_item,parent,false);
        // The count views are hidden when a holder is created while no fetch has returned items.
        if (highlightsItemArrayList.size() <= 0) {
            textViews[16].setVisibility(View.INVISIBLE);
            textViews[17].setVisibility(View.INVISIBLE);
        }
        return new HighlightRecyclerAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull HighlightRecyclerAdapter.ViewHolder holder, int position) {
        if(holder!=null){
            final StoryModel item=modelList.get(position);
            // Equality comes from StoryModel.equals. With no selection, every cover is fully
            // opaque.
            if(selectedItem!=null&&!item.equals(selectedItem)) {
                holder.image.setAlpha(0.5f);
            }else{
                holder.image.setAlpha(1f);
            }

            RequestOptions requestOptionsProfile = new RequestOptions()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .centerCrop()
                    .apply(new RequestOptions().override(250, 250))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            // dontAnimate turns off Glide's crossfade, so covers do not flash when
            // notifyDataSetChanged rebinds all of them after a tap.
            Glide.with(context).asBitmap().apply(requestOptionsProfile).load(item.getImage()).dontAnimate().thumbnail(0.2f).into(holder.image);


            holder.header.setText(item.getTitle());
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showHideProgressHud(true);
                    // Tapping the cover that is already selected clears the selection, and
                    // notifyDataSetChanged redraws every row's alpha. The fetch below runs in both
                    // cases.
                    selectedItem= item.equals(selectedItem)?null:item;
                    notifyDataSetChanged();
                    getHighlightsItem(item.getId());
                    // The new adapter is created before the call returns, so at first it shows the
                    // list's previous contents. Replacing the field makes the success callback
                    // notify this new adapter and not the old one.
                    highlightsItemAdapter = new StoryRecyclerAdapter(highlightsItemArrayList, context,activity,true);
                    UserView.highlightsItemRecyclerView.setAdapter(highlightsItemAdapter);
                    highlightsItemAdapter.notifyDataSetChanged();


                }
            });



        }
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * Sends the userId from UserView, the highlight id and the app version code. A fresh
     * FirebaseFunctions instance is fetched on every call.
     */
    private void getHighlightsItem(String id){
        mFunctions = FirebaseFunctions.getInstance();
        Map<String, Object> data;
        data = new HashMap<>();
        data.put("userId", UserView.userID);
        data.put("highlightId", id);
        data.put("appVersion", getAppVersion());
        // The listeners are bound to the Activity passed as context: a context that is not an
        // Activity throws ClassCastException, and the callbacks are removed once that activity
        // stops.
        mFunctions.getHttpsCallable("getHighlightsItemsCloud").call(data).addOnSuccessListener((Activity) context, new OnSuccessListener<HttpsCallableResult>() {
            @Override
            public void onSuccess(HttpsCallableResult httpsCallableResult) {
                try {


                    // The list is cleared first so items of the previously selected highlight do
                    // not stay.
                    highlightsItemArrayList.clear();
                    // The expected response is a list whose first element is a map with
                    // "reels_media". That is a list whose first entry holds "items", "title" and
                    // cover_media.cropped_image_version.url. A missing key or an unexpected type
                    // throws and ends in the catch below.
                    final ArrayList<Map> output_reels_media = (ArrayList<Map>) ((Map<String, Object>) ((ArrayList) httpsCallableResult.getData()).get(0)).get("reels_media");
                    final ArrayList<Map> items = (ArrayList<Map>) output_reels_media.get(0).get("items");
                    Log.d("gelenitem",items+"");
                    int size=items.size();
                    String title= String.valueOf(output_reels_media.get(0).get("title"));
                    String headerUrl= String.valueOf(((Map) ((Map) output_reels_media.get(0).get("cover_media")).get("cropped_image_version")).get("url"));

                    // The title and cover URL are read once before the loop, and every item built
                    // below carries the same two values.
                    for(int i=0;i<size;i++) {
                        // media_type is parsed from its string form. The value 2 marks a video,
                        // whose first video_versions URL is stored; for any other type videourl
                        // stays null.
                        final int mediaType = Integer.parseInt(String.valueOf(items.get(i).get("media_type")));
                        Log.d("gelensize", items.size() + "");

                        // Each item's still image is the URL of the first candidate in
                        // image_versions2.
                        final String gelenimg = String.valueOf(((Map) ((ArrayList) ((Map) ((Map) items.get(i)).get("image_versions2")).get("candidates")).get(0)).get("url"));
                        // videourl is reset on every pass so a video URL from an earlier item is
                        // not carried over to a still item.
                        videourl = null;
                        if (mediaType == 2) {
                            final ArrayList<Map> video_versions = (ArrayList<Map>) items.get(i).get("video_versions");

                            videourl = String.valueOf(video_versions.get(0).get("url"));
                        }


                        final StoryModel highlightsItemModel = new StoryModel();
                        highlightsItemModel.setType(mediaType);
                        highlightsItemModel.setImage(gelenimg);
                        highlightsItemModel.setVideo(videourl);
                        highlightsItemModel.setTitle(title);
                        highlightsItemModel.setHeaderImage(headerUrl);
                        highlightsItemArrayList.add(highlightsItemModel);


                    }
                    currentStoryCount = highlightsItemArrayList.size();
                    highlightsItemAdapter.notifyDataSetChanged();
                    // For example, three items make textViews[16] read "3" and show both views;
                    // zero items hide both views.
                    if (highlightsItemArrayList.size() > 0) {
                        textViews[16].setVisibility(View.VISIBLE);
                        textViews[17].setVisibility(View.VISIBLE);
                        textViews[16].setText(currentStoryCount + "");
                    }
                    else {
                        textViews[16].setVisibility(View.INVISIBLE);
                        textViews[17].setVisibility(View.INVISIBLE);
                    }
                    showHideProgressHud(false);

                } catch (Exception e) {
                    // On failure the list keeps whatever was added before the error; the adapter
                    // is told, and the HUD is still hidden.
                    Log.d("Error",e.toString());
                    highlightsItemAdapter.notifyDataSetChanged();
                    showHideProgressHud(false);
                }

            }
        }).addOnFailureListener((Activity) context, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("Error", e.toString());
                showHideProgressHud(false);
                Toast.makeText(context, context.getString(R.string.lcl_no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Keeps at most one HUD. Show does nothing while hud is showing. Hide waits 500 ms, then
     * dismisses it and clears hud so the next show creates a new one.
     */
    public void showHideProgressHud(Boolean status) {

        if (status) {
            if (hud == null || !hud.isShowing()) {
                hud = KProgressHUD.create(context)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();
            }
        } else {
            // Handler() is bound to the calling thread's Looper; every call made in this class
            // comes from a click or a Firebase callback on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hud != null && hud.isShowing()) {
                        hud.dismiss();
                        hud=null;
                    }
                }
            }, 500);
        }
    }

    /**
     * Returns versionCode as text. If the package lookup throws, packageInfo stays null and the
     * return line throws NullPointerException.
     */
    private String getAppVersion() {

        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return String.valueOf(packageInfo.versionCode);
    }
}
