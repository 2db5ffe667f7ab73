/*
 * Callback that receives the GIF tapped in the suggestion panel.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.gif;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.BQMMGif;

public interface GifSelectListener {
    void onGifSelected(BQMMGif gif);
}
