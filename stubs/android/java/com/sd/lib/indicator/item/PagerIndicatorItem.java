/* Replacement of the com.sd.lib indicator library (not served by any registry), written from the app's calls. */
package com.sd.lib.indicator.item;

/**
 * One item of a pager indicator (a View); told when its page becomes selected or not.
 */
public interface PagerIndicatorItem
{
    void onSelectChanged(boolean selected);
}
