/*
 * An EditText that applies a typeface loaded from the app's assets in each of its three
 * constructors, so the font is set whether the view is built in code or inflated from XML, with or
 * without a default style attribute.
 */
package com.pelnotra.imusic10;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class EdtIOS extends EditText {

    public EdtIOS(Context context) {
        super(context);
        changeFont(context);
    }

    public EdtIOS(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeFont(context);
    }

    public EdtIOS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        changeFont(context);
    }
    private void changeFont(Context ctx){
        Typeface myTypeface = Typeface
                .createFromAsset(ctx.getAssets(), "fonts/HelveticaNeueLTStd-Lt-large-less-greater.otf");
        setTypeface(myTypeface);
    }
}
