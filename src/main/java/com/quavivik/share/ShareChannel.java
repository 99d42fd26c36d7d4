/*
 * Lists the share channels, each with a fixed int that getValue returns; the values skip 2, so
 * that number, not ordinal(), is the one to pass on. ChannelConfig holds one channel's display
 * switch and is built fluently.
 */
package com.quavivik.share;

import java.io.Serializable;

/**
 * The channels a share can go to, with the value the pages use for each (see
 * InstantShareInfoDataProcessor.getPlatform).
 */
public enum ShareChannel implements Serializable
{
    CHANNEL_QQ_FRIEND(0),
    CHANNEL_QQ_ZONE(1),
    CHANNEL_SINA_WEIBO(3),
    CHANNEL_WX_FRIEND(4),
    CHANNEL_WX_CIRCLE(5);

    private final int value;

    ShareChannel(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * How one channel shows in the share panels; shown unless turned off.
     */
    public static class ChannelConfig implements Serializable
    {
        /**
         * A config from create() shows its channel until displayEnable(false) is called.
         */
        public boolean isDisplayEnable = true;

        public static ChannelConfig create()
        {
            return new ChannelConfig();
        }

        public ChannelConfig displayEnable(boolean enable)
        {
            isDisplayEnable = enable;
            return this;
        }
    }
}
