/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.emoticon;

import android.content.Context;
import android.widget.EditText;

import android.view.View;

/**
 * One tab of the input bar's emoticon board.
 */
public interface IEmoticonTab
{
    /**
     * The tab's label in the tab strip.
     */
    String obtainTabTitle(Context context);

    /**
     * The tab's page; what it picks goes into the input.
     */
    View obtainTabPager(Context context, EditText input);
}
