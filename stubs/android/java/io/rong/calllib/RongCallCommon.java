/* Stand-in for the IM SDK's call library (io.rong.calllib, not served by any registry; calls need a device and a media server), written from the app's calls. */
package io.rong.calllib;

public class RongCallCommon
{
    public enum CallMediaType
    {
        AUDIO(1),
        VIDEO(2);

        private final int mValue;

        CallMediaType(int value)
        {
            mValue = value;
        }

        public int getValue()
        {
            return mValue;
        }

        public static CallMediaType fromValue(int value)
        {
            return value == VIDEO.mValue ? VIDEO : AUDIO;
        }
    }
}
