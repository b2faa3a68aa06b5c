/*
 * Gives every grid cell the same pixel margin on all four sides. Neighbouring cells end up two
 * margins apart, and the outer edges get one margin.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same gap on every side of each grid item.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public GridSpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: space 8 leaves 16 px between adjacent items and 8 px at the list edges.
        outRect.set(space, space, space, space);
    }
}
