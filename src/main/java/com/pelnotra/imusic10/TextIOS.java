/*
 * A TextView that replaces its typeface with a font bundled in the app's assets. Each of the three
 * constructors applies it, so the view looks the same whether it is built in code or inflated from
 * XML.
 */
package com.pelnotra.imusic10;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextIOS extends TextView {
    public TextIOS(Context context) {
        super(context);
        changeFont(context);
    }

    public TextIOS(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeFont(context);
    }

    public TextIOS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        changeFont(context);
    }

    private void changeFont(Context context) {
        // Each new view loads a fresh Typeface from the assets.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ios_font.ttf");
        setTypeface(typeface);
    }
}
