/*
 * A text view that applies the application's icon typeface in both constructors, so the glyphs in
 * its text draw from that font.
 */
package com.model.youqu.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.model.youqu.MainApplication;

public class IconTextView extends TextView {
    public IconTextView(Context context) {
        super(context);
        init();
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        // The cast expects the application object to be MainApplication; any other application
        // class throws ClassCastException when the view is built.
        MainApplication app = (MainApplication) getContext().getApplicationContext();
        setTypeface(app.getIconTypeFace());
    }
}
