/* Stand-in for the IM SDK's push library (io.rong.push.pushconfig, not served by any registry; push needs vendor services), written from the app's calls. */
package io.rong.push.pushconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Which vendor push channels the app asked for, with their ids and keys (kept, not used: no
 * vendor push runs here).
 */
public class PushConfig
{
    private final Map<String, String> mChannels;

    private PushConfig(Map<String, String> channels)
    {
        mChannels = channels;
    }

    public static class Builder
    {
        private final Map<String, String> mChannels = new HashMap<>();

        public Builder enableMiPush(String appId, String appKey)
        {
            mChannels.put("xiaomi", appId + ":" + appKey);
            return this;
        }

        public Builder enableHWPush(boolean enable)
        {
            enable("huawei", enable);
            return this;
        }

        public Builder enableMeiZuPush(String appId, String appKey)
        {
            mChannels.put("meizu", appId + ":" + appKey);
            return this;
        }

        public Builder enableOppoPush(String appKey, String appSecret)
        {
            mChannels.put("oppo", appKey + ":" + appSecret);
            return this;
        }

        public Builder enableVivoPush(boolean enable)
        {
            enable("vivo", enable);
            return this;
        }

        private void enable(String channel, boolean enable)
        {
            if (enable)
            {
                mChannels.put(channel, "");
            } else
            {
                mChannels.remove(channel);
            }
        }

        public PushConfig build()
        {
            return new PushConfig(new HashMap<>(mChannels));
        }
    }
}
