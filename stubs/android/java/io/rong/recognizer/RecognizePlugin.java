/* Stand-in for the IM SDK's speech recognition plugin (io.rong.recognizer, not served by any registry; recognition needs a speech engine), written from the app's calls. */
package io.rong.recognizer;

import io.rong.imkit.R;
import io.rong.imkit.plugin.UnavailablePlugin;

/**
 * The voice input entry of the input bar: speech recognition is not available in this build.
 */
public class RecognizePlugin extends UnavailablePlugin
{
    public RecognizePlugin()
    {
        super(R.string.rc_kit_voice_input);
    }
}
