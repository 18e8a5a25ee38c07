/*
 * Backs a sectioned ListView with string-map items. Items whose type is section are drawn as
 * header rows, and the rest as rows with a title, an optional check icon and a background that
 * marks the selected position. addItem collects the header indexes that drive getItemViewType, and
 * getView uses that type to choose the layout and decide whether to apply row styling.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

public class SectionListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> items;
    private TreeSet sectionPositions;
    private int selectedPosition;
    private String highlightColor;

    /**
     * Caches a row's child views in the view's tag, so recycled views skip findViewById. Header
     * rows fill only titleView.
     */
    public static class SectionRowHolder {
        public TextView titleView;
        public ImageView rightIcon;
        public ImageView leftIcon;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns: 0 for rows and 1 for headers.
        return 2;
    }

    public SectionListAdapter(Context c) {
        items = new ArrayList<>();
        sectionPositions = new TreeSet();
        selectedPosition = -1;
        highlightColor = "";
        context = c;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Order of calls matters, because each header is indexed by the list size at the moment it is
     * appended.
     */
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

    public void setSelectedPosition(int position) {
        // The initial value -1 matches no row, so nothing is highlighted until this is called.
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
    public int getItemViewType(int position) {
        return sectionPositions.contains(position) ? 1 : 0;
    }

    @Override
    public View getView(int position,View view, ViewGroup parent) {
        SectionRowHolder holder;
        int rowType = getItemViewType(position);

        if(view == null) {
            holder = new SectionRowHolder();
            switch(rowType) {
                case 0:
                    view = inflater.inflate(LayoutIds.listRowLayout, null);
                    holder.leftIcon = (ImageView)view.findViewById(ViewIds.rowIcon);
                    holder.titleView = (TextView)view.findViewById(ViewIds.rowTitle);
                    holder.rightIcon = (ImageView)view.findViewById(ViewIds.rowCheck);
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
            holder = (SectionRowHolder)view.getTag();
        }
        // Every item needs a list key, and AppUtil parses its value as HTML.
        holder.titleView.setText(AppUtil.fromHtml(items.get(position).get("list")));

        if(rowType == 0) {
            // A missing on key throws here. The value 1 shows the check icon, and any other value
            // hides it.
            if(items.get(position).get("on").equals("1")){
                holder.rightIcon.setVisibility(View.VISIBLE);
            }else {
                holder.rightIcon.setVisibility(View.GONE);
            }
            // A highlight such as #FF8800 is parsed on every bind of the selected row. An empty
            // string falls back to the selected color resource.
            int color = (position == selectedPosition)
                    ? ((!highlightColor.equals(""))?Color.parseColor(highlightColor):context.getResources().getColor(ColorIds.selectedRowBackground))
                    : context.getResources().getColor(ColorIds.rowBackground);
            view.setBackgroundColor(color);
        }
        view.refreshDrawableState();
        return view;
    }

}
