/*
 * Shows six analysis categories whose labels are read from string resources once, in the
 * constructor. Each row's ViewHolder registers itself as the row's click handler and passes the
 * adapter position to the listener set through setOnItemClickListener. Clicks do nothing while no
 * listener is set. The item count is the length of the label array.
 */
package com.bm.profileviewer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.profileviewer.R;

public class AnalizeMainAdapter extends RecyclerView.Adapter<AnalizeMainAdapter.ViewHolder> {
    AnaylzeItemClickListener listener;



    public Context context;


   /**
    * The label order fixes the positions: index 3 is the users-blocking-me entry, which
    * onBindViewHolder marks with a question mark.
    */
   public String[] List;


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView analize_name;
        public TextView count;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            analize_name = itemView.findViewById(R.id.analize_name_textview);

            count = itemView.findViewById(R.id.countTextview);
        }


        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while the row is being removed, and that
            // value is passed on unchanged.
            if (listener != null){
                listener.onItemClickListener(view,getAdapterPosition());
            }
        }
    }

    public AnalizeMainAdapter(Context context) {
        this.context = context;

        this.List=new String[]{
                context.getString(R.string.lcl_followers_gained)
                ,context.getString(R.string.lcl_followers_lost)
                ,context.getString(R.string.lcl_new_profile_stalkers)
                ,context.getString(R.string.lcl_users_blocking_me)
                ,context.getString(R.string.lcl_followers_not_following_me_back)
                ,context.getString(R.string.lcl_followers_i_dont_follow)
        };


    }

    @Override
    public AnalizeMainAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.analize_item, parent, false);
        return new AnalizeMainAdapter.ViewHolder(view);
    }




    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Only position 3 gets a count text, which is "?". Binding any other position leaves the
        // count view's text as it already is.
        if(position==3){
            holder.count.setText("?");
        }


        holder.analize_name.setText(List[position]);


    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        // The list has no data source other than the label array, so the count is always six.
        return List.length;
    }



    public void setOnItemClickListener(AnaylzeItemClickListener listener) {
        this.listener = listener;
    }
}
