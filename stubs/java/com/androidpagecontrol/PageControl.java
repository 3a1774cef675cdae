// Replacement for the PageControl library (not served here): the page indicator view of the Posts
// layout. The code only looks it up by id and sets no pages on it, so it draws nothing.
package com.androidpagecontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PageControl extends View {

    public PageControl(Context context) {
        super(context);
    }

    public PageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
