/*
 * Gives each RecyclerView item a fixed bottom offset, except the adapter's last item, so rows are
 * spaced apart with no trailing gap.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public BottomSpaceDecoration(int newSpacing) {
        spacing = newSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, itemView, parent, state);

        // Get current position
        int itemPosition = parent.getChildAdapterPosition(itemView);

        // Every item except the last one gets bottom spacing
        if (itemPosition != (parent.getAdapter().getItemCount() - 1)) {
            outRect.bottom = spacing;
        }
    }
}
