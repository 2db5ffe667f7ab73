/* Replacement of the com.sd.lib selection library (not served by any registry), written from the app's calls. */
package com.sd.lib.selection.properties;

import android.view.View;
import android.widget.TextView;

public class TextViewProperties extends ViewProperties
{
    private Integer mTextColor;

    public TextViewProperties setTextColor(int color)
    {
        mTextColor = color;
        return this;
    }

    @Override
    public void apply(View view)
    {
        super.apply(view);
        if (mTextColor != null && view instanceof TextView)
        {
            ((TextView) view).setTextColor(mTextColor);
        }
    }
}
