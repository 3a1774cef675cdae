package com.bm.profileviewer.views.PopularSearchImageViews;

import static com.bm.profileviewer.utils.ItemDecorator.SLANT;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

public class FooterImageView extends BaseCustomImageView {
    public FooterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Clip shape with a slanted top edge rising from the left to the right corner
    @Override
    protected Path getPath(int w, int h) {
        Path path = new Path();
        path.moveTo(0, SLANT);
        path.lineTo(w, 0);
        path.lineTo(w, h);
        path.lineTo(0, h);
        path.lineTo(0, SLANT);
        path.close();
        return path;
    }
}
