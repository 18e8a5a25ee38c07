/*
 * Adapts a list of string maps for a ListView. Items whose type is section become header rows, and
 * all others become selectable rows with a title and a check icon. addItem records each header's
 * index, getItemViewType reads those indexes, and getView inflates and fills the matching layout
 * using SectionListAdapter's holder class. The selected row is painted with the highlight color
 * when one is set, and with the default selected color otherwise.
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

public class MenuListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> items;
    /**
     * Holds the indexes of header rows as Integers. Entries are only added, in increasing order,
     * as items are appended.
     */
    private TreeSet sectionPositions;
    private int selectedPosition;
    private String highlightColor;

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public MenuListAdapter(Context c) {
        items = new ArrayList<>();
        sectionPositions = new TreeSet();
        selectedPosition = -1;
        highlightColor = "";
        context = c;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(HashMap<String, String> item) {
        items.add(item);
        // Every item needs a type key, or this line throws a NullPointerException.
        if (item.get("type").equals("section")) {
            // items.size() - 1 is the new item's index, so appending a header as the third item
            // records 2.
            sectionPositions.add((items.size() - 1));
        }
        notifyDataSetChanged();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return items.get(position);
    }

    public void setHighlightColor(String hexColor) {
        // Expects a string that Color.parseColor accepts, such as #RRGGBB, or an empty string for
        // the default. Nothing redraws until the next getView.
        highlightColor = hexColor;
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
    public int getItemViewType(int position) {
        return sectionPositions.contains(position) ? 1 : 0;
    }

    @Override
    public View getView(final int position,View view, ViewGroup parent) {
        SectionListAdapter.SectionRowHolder holder;
        int rowType = getItemViewType(position);

        // ListView only hands back a view of the same row type, so a recycled view already has the
        // right layout and holder.
        if(view == null) {
            holder = new SectionListAdapter.SectionRowHolder();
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
            holder = (SectionListAdapter.SectionRowHolder)view.getTag();
        }
        holder.titleView.setText(AppUtil.fromHtml(items.get(position).get("list")));

        if(rowType == 0) {
            // Non-header rows need an on key. Only the value 1 shows the check icon.
            if(items.get(position).get("on").equals("1")){
                holder.rightIcon.setVisibility(View.VISIBLE);
            }else {
                holder.rightIcon.setVisibility(View.GONE);
            }
            // With selectedPosition 3 and an empty highlight, row 3 gets the selected color
            // resource and every other row gets the plain row color.
            int color = (position == selectedPosition)
                    ? ((!highlightColor.equals(""))?Color.parseColor(highlightColor):context.getResources().getColor(ColorIds.selectedRowBackground))
                    : this.context.getResources().getColor(ColorIds.rowBackground);
            view.setBackgroundColor(color);
        }
        view.refreshDrawableState();
        return view;
    }

}
