/*
 * Feeds a settings ListView from string maps keyed by type, list and per-type values. Section
 * items become headers, and every other item becomes a row whose icon, badge, subtitle, arrow,
 * switch and push status are shown or hidden by its type. Because views are recycled, getView
 * resets each optional part before showing the ones the type needs. Push and lock rows get a
 * switch whose listener calls SettingsActivity through its static appContext. Push rows that are
 * on also get PushRowClickListener, which finds the item by the position stored in the row's tag.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.app.nizi.SettingsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

public class SettingsAdapter extends BaseAdapter {
    private String TAG = "*>SettingsAdapter";
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> items;
    private TreeSet sectionPositions;
    private int selectedPosition;
    private String highlightColor;

    public static class SettingsViewHolder {
        public LinearLayout rowContainer,pushContainer;
        public ImageView iconView,badgeView,arrowView,indicatorView;
        public Switch toggleSwitch;
        public TextView titleView,subtitleView,statusText;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return this.sectionPositions.contains(position) ? 1 : 0;
    }

    public SettingsAdapter(Context c) {
        items = new ArrayList<>();
        sectionPositions = new TreeSet();
        selectedPosition = -1;
        highlightColor = "";
        context = c;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(HashMap<String, String> item) {
        items.add(item);
        if (item.get("type").equals("section")) {
            sectionPositions.add((items.size() - 1));
        }
        notifyDataSetChanged();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return items.get(position);
    }

    public void setHighlightColor(String hexColor) {
        highlightColor = hexColor;
    }

    /**
     * This does not update sectionPositions. The new item must be a header exactly when the old
     * one was, or the row keeps the wrong view type.
     */
    public void setItem(HashMap<String, String> item, int i) {
        items.set(i, item);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        SettingsViewHolder holder;
        int rowType = getItemViewType(position);

        if(view == null) {
            holder = new SettingsViewHolder();
            switch(rowType) {
                case 0:
                    view = inflater.inflate(LayoutIds.settingsRowLayout, null);
                    holder.iconView = (ImageView)view.findViewById(ViewIds.rowIcon);
                    holder.titleView = (TextView)view.findViewById(ViewIds.rowTitle);
                    holder.badgeView = (ImageView)view.findViewById(ViewIds.rowBadge);
                    holder.subtitleView = (TextView)view.findViewById(ViewIds.rowSubtitle);
                    holder.statusText = (TextView)view.findViewById(ViewIds.rowStatus);
                    holder.arrowView = (ImageView)view.findViewById(ViewIds.rowArrow);
                    holder.indicatorView = (ImageView)view.findViewById(ViewIds.rowIndicator);
                    holder.toggleSwitch = (Switch)view.findViewById(ViewIds.rowSwitch);
                    holder.pushContainer = (LinearLayout)view.findViewById(ViewIds.pushContainer);
                    holder.rowContainer = (LinearLayout)view.findViewById(ViewIds.rowContainer);
                    break;
                case 1:
                    view = inflater.inflate(LayoutIds.sectionLayout, null);
                    holder.titleView = (TextView)view.findViewById(ViewIds.sectionTitle);
                    break;
                default:
                    break;
            }
            view.setTag(holder);
        }else {
            holder = (SettingsViewHolder)view.getTag();
        }
        // Every item needs a list key, and its value is rendered as HTML.
        holder.titleView.setText(Html.fromHtml(items.get(position).get("list")));

        if(rowType == 0) {
            String type = items.get(position).get("type");
            // The icon name is the type itself, except for link rows, which name their icon in the
            // icon key.
            String icon = type;
            if(type.equals("link")) {
                icon = items.get(position).get("icon");
            }
            // Looks up a drawable named icon_settings_ plus that name, such as icon_settings_push
            // for a push row. getIdentifier returns 0 when no such drawable exists.
            int icon_id = context.getResources().getIdentifier("icon_settings_" + icon,"drawable", context.getPackageName());
            holder.iconView.setImageResource(icon_id);
            // The badge is reset first because a recycled view may still show the badge of the row
            // it held before.
            holder.badgeView.setVisibility(View.GONE);

            if(type.equals("news") || type.equals("coupon") || type.equals("pms") || type.equals("pma")) {
                // News, coupon, pms and pma rows need a new key. Only the value 1 shows the badge.
                if(!items.get(position).get("new").equals("1")){
                    holder.badgeView.setVisibility(View.GONE);
                }else {
                    holder.badgeView.setVisibility(View.VISIBLE);
                }
            }
            // The subtitle is hidden by default, and version and lang rows show their subtxt
            // value.
            holder.subtitleView.setVisibility(View.GONE);
            if(type.equals("version") || type.equals("lang")) {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(Html.fromHtml(items.get(position).get("subtxt")));
            }
            if(type.equals("push") || type.equals("lock") || type.equals("version")) {
                holder.arrowView.setVisibility(View.GONE);
            }else {
                holder.arrowView.setVisibility(View.VISIBLE);
            }
            holder.toggleSwitch.setVisibility(View.GONE);
            if(type.equals("push") || type.equals("lock")) {
                // The listener is attached before setChecked below, so a programmatic state change
                // may reach it. In that case isChecked equals the stored on value, and the
                // listener does nothing.
                holder.toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // This acts only when the switch disagrees with the stored on value, as
                        // after a user toggle. For lock rows nothing further happens.
                        if((items.get(position).get("on").equals("1") && !isChecked)||(items.get(position).get("on").equals("0") && isChecked)) {
                            if(type.equals("push")) {
                                if(!isChecked) {
                                    if(items.get(position).get("on").equals("1")) {
                                        // Turning a push switch off is not saved here. The switch
                                        // snaps back to on, which re-enters this listener with no
                                        // mismatch, and the notification settings screen opens
                                        // instead.
                                        buttonView.setChecked(true);
                                        ((SettingsActivity)SettingsActivity.appContext).openNotiSettings();
                                    }
                                }else {
                                    ((SettingsActivity)SettingsActivity.appContext).runOnUiThread(new Runnable() {
                                        // Turning push on hands the position and the new state to
                                        // SettingsActivity.setPush on the UI thread.
                                        @Override
                                        public void run() {
                                            ((SettingsActivity)SettingsActivity.appContext).setPush(position, isChecked);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
                holder.toggleSwitch.setChecked(items.get(position).get("on").equals("1"));
                holder.toggleSwitch.setVisibility(View.VISIBLE);
            }
            // Push rows with "on" set to "1" store their position as a String tag so
            // PushRowClickListener can find the item. Other rows get no listener, and the row's
            // own click goes to the list.
            holder.pushContainer.setVisibility(View.GONE);
            // setOnClickListener marks the view clickable even for a null listener, so
            // setClickable(false) must follow it.
            holder.rowContainer.setOnClickListener(null);
            holder.rowContainer.setClickable(false);
            if(type.equals("push")) {
                holder.pushContainer.setVisibility(View.VISIBLE);
                if(items.get(position).get("on").equals("1")) {
                    holder.indicatorView.setVisibility(View.VISIBLE);
                    holder.statusText.setTextColor(context.getResources().getColor(ColorIds.activeText));
                    // The tag is the position as a string, so 5 becomes "5", which
                    // PushRowClickListener parses back.
                    holder.rowContainer.setTag(position+"");
                    holder.rowContainer.setOnClickListener(new PushRowClickListener());
                }else {
                    holder.indicatorView.setVisibility(View.GONE);
                    holder.statusText.setTextColor(context.getResources().getColor(ColorIds.inactiveText));
                }
            }
            // Debug rows show the active indicator and a subtxt subtitle. Their container keeps
            // the tag but gets no listener.
            if(type.equals("debug")) {
                holder.indicatorView.setVisibility(View.VISIBLE);
                holder.statusText.setTextColor(context.getResources().getColor(ColorIds.activeText));
                holder.rowContainer.setTag(position+"");
                holder.subtitleView.setText(Html.fromHtml(items.get(position).get("subtxt")));
                holder.subtitleView.setVisibility(View.VISIBLE);
            }
            // Push and lock rows, and any row other than selectedPosition, get the plain row
            // color. Only a selected row of another type gets the highlight, or the selected color
            // resource when highlightColor is empty.
            int color = ((type.equals("push") || type.equals("lock") || position != selectedPosition)
                    ? context.getResources().getColor(ColorIds.rowBackground)
                    : (!highlightColor.equals(""))?Color.parseColor(highlightColor):context.getResources().getColor(ColorIds.selectedRowBackground));
            // Repaints the container as well, which clears a highlight that PushRowClickListener
            // left on a recycled push row.
            if (type.equals("push") || type.equals("lock") || position != selectedPosition) {
                holder.rowContainer.setBackgroundColor(context.getResources().getColor(ColorIds.rowBackground));
            }
                view.setBackgroundColor(color);
        }
        view.refreshDrawableState();
        return view;
    }

    /**
     * Handles taps on push rows that were on when bound. It reads the stored on value again at tap
     * time, and only then highlights the container and opens notification settings.
     */
    private class PushRowClickListener implements View.OnClickListener {
        public PushRowClickListener() {
            super();
        }

        @Override
        public void onClick(View v) {
            String idx = (String)v.getTag();
            int position = Integer.parseInt(idx);
            HashMap<String, String> data = items.get(position);
            if(data.get("on").equals("1")) {
                v.setBackgroundColor(highlightColor.equals("")?context.getResources().getColor(ColorIds.selectedRowBackground):Color.parseColor(highlightColor));
                ((SettingsActivity)SettingsActivity.appContext).openNotiSettings();
            }
        }
    }

}
