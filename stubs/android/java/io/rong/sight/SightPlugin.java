/* Stand-in for the IM SDK's short video plugin (io.rong.sight, not served by any registry; it records with the device's camera), written from the app's calls. */
package io.rong.sight;

import io.rong.imkit.R;
import io.rong.imkit.plugin.UnavailablePlugin;

/**
 * The short video entry of the input bar: video recording is not available in this build.
 */
public class SightPlugin extends UnavailablePlugin
{
    public SightPlugin()
    {
        super(R.string.rc_kit_short_video);
    }
}
