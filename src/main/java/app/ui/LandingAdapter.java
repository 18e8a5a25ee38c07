/*
 * Shows a list of string maps as cards with a thumbnail, title and price, read from the thum,
 * title and price keys. Tapping a card switches the main activity's pager to index 2 and loads
 * that card's link into the activity's web view, both reached through the static appContext.
 * Neither addItem nor clear notifies the adapter, so the list only redraws after a notify call
 * made elsewhere.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nizi.MainActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public class LandingAdapter extends RecyclerView.Adapter {
    private String TAG = "*>LandingRecylerViewAdapter";
    private Context context;
    public ArrayList<HashMap<String, String>> items = new ArrayList<>();
    private int selectedPosition = -1;

    public LandingAdapter(Context c) {
        context = c;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // that same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LandingViewHolder) holder, position);
    }

    /**
     * Always appends at the end, and the position argument is only echoed back.
     */
    public int addItem(HashMap<String, String> item, int position) {
        items.add(item);
        return position;
    }

    public void clear() {
        // Swaps in a new list instead of emptying the old one, so a reference taken earlier from
        // the public items field still holds the old rows.
        items = new ArrayList<>();
        selectedPosition = -1;
    }

    public void bindItem(LandingViewHolder holder,final int position) {

        Glide.with(context.getApplicationContext())
                .load(items.get(position).get("thum"))
                .override(400,500)
                .into(holder.thumbView);
        holder.titleView.setText(items.get(position).get("title"));
        holder.priceView.setText(items.get(position).get("price"));
        final String linkUrl = items.get(position).get("link");
        // A new listener is set on each bind, so a recycled row opens the link of the item it now
        // shows.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)MainActivity.appContext).viewPager.setCurrentItem(2, true);
                ((MainActivity)MainActivity.appContext).pageHolder.webView.loadUrl(linkUrl);
            }
        });

    }

    @Override
    public LandingViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(LayoutIds.landingItemLayout, viewGroup, false);
        return new LandingViewHolder(v);
    }

    public class LandingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout row;
        public TextView priceView,titleView;
        public ImageView thumbView;
        public LandingViewHolder(View v) {
            super(v);
            row = (LinearLayout)v.findViewById(ViewIds.landingRow);
            priceView = (TextView)v.findViewById(ViewIds.landingPrice);
            titleView = (TextView)v.findViewById(ViewIds.landingTitle);
            thumbView = (ImageView)v.findViewById(ViewIds.landingThumb);
        }

        @Override
        public void onClick(View v) {
            // Row clicks are handled by the listener set in bindItem.
        }
    }

}
