/*
 * Spaces notification rows apart with a top gap on all but the first.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtil;

/**
 * Leaves an 8 dp gap above every notification row except the first.
 */
public class NotificationSpaceDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The first row (position 0) and a view being removed (NO_POSITION, -1) get no gap. The 8
        // dp is converted to pixels on each call.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = DensityUtil.dpToPx(view.getContext(), 8.0f);
        }
    }
}
