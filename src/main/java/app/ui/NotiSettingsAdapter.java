/*
 * Feeds a list of notification settings to a ListView. Each item is a string map holding a type, a
 * title under list, and, for setting rows, a desc and an on flag of 1 or 0. Items of type section
 * use a section layout; every other item is drawn as a row with an icon, a description and a
 * switch. View types are fixed when items are added. Flipping a switch goes through notifySwitch
 * and applyToggle, which pass the change to the settings activity only when it differs from the
 * stored on flag.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.app.nizi.NotiSettingsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

public class NotiSettingsAdapter extends BaseAdapter {
	private final String TAG = "*>NotiSettingsAdapter";
	private ArrayList<HashMap<String, String>> items = new ArrayList<>();
	/**
	 * Indices of section items, recorded when they are added. setItem does not change this set, so
	 * a replaced item keeps the view type it was added with.
	 */
	private TreeSet sectionPositions = new TreeSet();
	private LayoutInflater inflater;
	private Context context;
	
	public NotiSettingsAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public void addItem(final HashMap<String, String> item) {
		items.add(item);
        // Each item must have a type key, or this line throws.
        if(item.get("type").equals("section")) {
            sectionPositions.add(items.size()-1);
        }
		notifyDataSetChanged();
	}
    public HashMap<String, String> getItem(int position) {
		return items.get(position);
	}
    public void setItem(final HashMap<String, String> item, int position) {
		items.set(position, item);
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
    public int getItemViewType(int position) {
        // 1 selects the section layout and 0 the setting row; both values must stay below
        // getViewTypeCount.
        return sectionPositions.contains(position) ? 1 : 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final ViewHolder holder;
        // A recycled view comes from an item of the same view type, so its holder has the fields
        // this type needs.
        if(convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case 0:
                    convertView = inflater.inflate(LayoutIds.notiSettingsItem, null);
                    holder.icon = convertView.findViewById(ViewIds.settingIcon);
                    holder.title = convertView.findViewById(ViewIds.settingTitle);
                    holder.desc = convertView.findViewById(ViewIds.settingDesc);
                    holder.toggle = convertView.findViewById(ViewIds.settingSwitch);
                    holder.container = convertView.findViewById(ViewIds.descContainer);
                    break;
                case 1: {
                        convertView = inflater.inflate(LayoutIds.sectionLayout, null);
                        holder.title = convertView.findViewById(ViewIds.sectionTitle);
                    }
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(AppUtil.fromHtml(items.get(position).get("list")));
        if (type == 0) {
            final String itemType =items.get(position).get("type");
            String desc = items.get(position).get("desc");
            String icon = "check";
            // Types ps1 to ps4 get the circle icon, push gets the push icon and any other type
            // gets check; the drawable is found by name, e.g. icon_settings_circle.
            if(itemType.equals("ps1") || itemType.equals("ps2") || itemType.equals("ps3") || itemType.equals("ps4")) {
                icon = "circle";
            } else if(itemType.equals("push")) {
                icon = "push";
            }
            int icon_id = context.getResources().getIdentifier("icon_settings_"+icon, "drawable", context.getPackageName());
            holder.icon.setImageResource(icon_id);
            // Hidden first because a recycled row may still show another item's description.
            holder.container.setVisibility(View.GONE);
            if(!desc.equals("")) {
                holder.container.setVisibility(View.VISIBLE);
                holder.desc.setText(AppUtil.fromHtml(items.get(position).get("desc")));
            }
            // The listener is replaced before setChecked, so that setting the stored state on a
            // recycled row reaches this position's listener, where applyToggle sees no change and
            // stays silent.
            holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    notifySwitch(NotiSettingsAdapter.this, position, itemType, isChecked);
                }
            });
            holder.toggle.setChecked(items.get(position).get("on").equals("1"));
        }
        convertView.refreshDrawableState();
        return convertView;
    }
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    static void notifySwitch(NotiSettingsAdapter adapter, int po, String type, Boolean isEnable) {
        adapter.applyToggle(po, type, isEnable);
    }

    /**
     * Does not write the on flag itself; it only tells the activity the position, type and new
     * state. NotiSettingsActivity.appContext must hold a NotiSettingsActivity, or the cast fails.
     */
    private void applyToggle(int po, String type, Boolean isEnable) {
        Log.d(TAG, "set_push:po:"+po+"/type:"+type+"/isEnable:"+isEnable);
        if(!getItem(po).get("on").equals((isEnable ? "1" : "0"))) {       //객체 변경시에만 콜백 발생.
            ((NotiSettingsActivity) NotiSettingsActivity.appContext).setPushEnabled(po, type, isEnable);
        }
    }

    /**
     * Caches the child views of a row; section rows fill only title.
     */
    public static class ViewHolder {
		public ImageView icon;
		public TextView title;
        public TextView desc;
        public Switch toggle;
        public LinearLayout container;
	}
}
