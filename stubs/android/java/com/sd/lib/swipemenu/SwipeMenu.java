/* Replacement of the com.sd.lib swipemenu library (not served by any registry), written from the app's calls. */
package com.sd.lib.swipemenu;

/**
 * A content view that can be swiped aside to show a menu behind it on one of its sides.
 */
public interface SwipeMenu
{
    enum Direction
    {
        Left,
        Top,
        Right,
        Bottom
    }
}
