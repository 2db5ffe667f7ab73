/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the content view of a message row. Each provider's view is made once per row (newView) and
 * kept, so a provider finds its own view and tag again in bindView.
 */
public class ProviderContainerView extends FrameLayout
{
    private final Map<Class<?>, View> mViews = new HashMap<>();

    public ProviderContainerView(Context context)
    {
        super(context);
    }

    public ProviderContainerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Shows the provider's content view (made on first use) and returns it.
     */
    public View inflate(IContainerItemProvider provider)
    {
        View view = mViews.get(provider.getClass());
        if (view == null)
        {
            view = provider.newView(getContext(), this);
            mViews.put(provider.getClass(), view);
        }
        if (getChildCount() != 1 || getChildAt(0) != view)
        {
            removeAllViews();
            addView(view);
        }
        return view;
    }
}
