/*
 * An image view that clips its drawing to a path: each size change asks the subclass for a new
 * path for that size, and each draw applies the path before the image is painted.
 */
package com.bm.profileviewer.views.PopularSearchImageViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose drawing is clipped to the shape a subclass gives for its current size.
 */
public abstract class BaseCustomImageView extends AppCompatImageView {
    /**
     * Null until the first size change, so a draw before layout is not clipped.
     */
    private Path clipPath;

    public BaseCustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract Path getPath(int w, int h);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath = getPath(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clipPath != null) {
            // Clipping comes before super.onDraw so the image itself is cut to the shape.
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
