/* Stand-in for the IM SDK's call kit (io.rong.callkit, not served by any registry; calls need a media server), written from the app's calls. */
package io.rong.callkit;

import io.rong.imkit.R;
import io.rong.imkit.plugin.UnavailablePlugin;

/**
 * The audio call entry of the input bar: calls are not available in this build.
 */
public class AudioPlugin extends UnavailablePlugin
{
    public AudioPlugin()
    {
        super(R.string.rc_kit_voice_call);
    }
}
