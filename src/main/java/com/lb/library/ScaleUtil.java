package com.lb.library;

import android.graphics.RectF;

public class ScaleUtil {
  /**
   * Places an image of the given width and height inside imageRect using scaleMode.
   */
  public static RectF computeScaledRect(float width, float height, RectF imageRect, ScaleMode scaleMode) {
    RectF fromRect = new RectF(0, 0, width, height);
    return scaleRectToBounds(fromRect, imageRect, scaleMode);
  }

  public static RectF scaleRectToBounds(
          RectF fromRect, RectF toRect, ScaleMode mode) {
    RectF rect = new RectF();
    // An empty source or target gives an all-zero rect.
    if (fromRect.isEmpty() || toRect.isEmpty()) {
      return rect;
    }
    // Fits without scaling when the source is no larger in either dimension, otherwise scales down
    // like FIT_CENTER.
    if (mode == ScaleMode.CENTER_INSIDE) {
      mode =
              toRect.width() >= fromRect.width() && toRect.height() >= fromRect.height()
                      ? ScaleMode.CENTER
                      : ScaleMode.FIT_CENTER;
    }

    if (mode == ScaleMode.FIT_CENTER) {
      rect.set(toRect);

      // Compares fromW/fromH with toW/toH by cross-multiplying, which avoids a division. Example:
      // 200x100 into 100x100 gives 20000 < 10000, which is false, so the width matches: height 50,
      // top 25.
      if (!(fromRect.width() * toRect.height() < fromRect.height() * toRect.width())) {
        // View is taller than the image; match width.
        float scaledWidth = toRect.width();
        float height = fromRect.height() / fromRect.width() * scaledWidth;
        rect.top = toRect.centerY() - height / 2;
        rect.bottom = rect.top + height;
      } else {
        // View is wider than the image; match height.
        float scaledHeight = toRect.height();
        float width = fromRect.width() / fromRect.height() * scaledHeight;
        rect.left = toRect.centerX() - width / 2;
        rect.right = rect.left + width;
      }
    } else if (mode == ScaleMode.CENTER_CROP) {
      rect.set(toRect);

      // Example: 100x200 into 100x100 gives 10000 < 20000, so the width matches: height 200, top
      // -50. The rect spills past both edges.
      if (fromRect.width() * toRect.height() < fromRect.height() * toRect.width()) {
        // View is wider than the image; match width.
        float scaledWidth = toRect.width();
        float height = fromRect.height() / fromRect.width() * scaledWidth;
        rect.top = toRect.centerY() - height / 2;
        rect.bottom = rect.top + height;
      } else {
        // View is taller than the image; match height.
        float scaledHeight = toRect.height();
        float width = fromRect.width() / fromRect.height() * scaledHeight;
        rect.left = toRect.centerX() - width / 2;
        rect.right = rect.left + width;
      }
    } else if (mode == ScaleMode.CENTER) {
      rect.set(fromRect);
      float dx = (toRect.width() - fromRect.width()) / 2;
      float dy = (toRect.height() - fromRect.height()) / 2;

      // The offset is measured from toRect's left and top, like the other modes. Example: 50x50
      // into (0,0,100,100) gives (25,25,75,75). A larger source gives negative offsets.
      rect.offsetTo(toRect.left + dx, toRect.top + dy);
    } else {
      // Reached only with a null mode. The result is stretched to fill toRect.
      rect.set(toRect);
    }
    return rect;
  }
  public enum ScaleMode {
    FIT_CENTER,
    CENTER_INSIDE,
    CENTER_CROP,
    CENTER
  }
}
