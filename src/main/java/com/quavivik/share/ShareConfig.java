/*
 * A serializable table of ChannelConfig entries, one per channel, so that it can travel as an
 * intent extra. It is built with create(), adjusted by chaining display and unDisplay, and read
 * through getChannelConfig.
 */
package com.quavivik.share;

import com.quavivik.share.ShareChannel.ChannelConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import static com.quavivik.share.ShareChannel.CHANNEL_QQ_FRIEND;
import static com.quavivik.share.ShareChannel.CHANNEL_QQ_ZONE;
import static com.quavivik.share.ShareChannel.CHANNEL_SINA_WEIBO;
import static com.quavivik.share.ShareChannel.CHANNEL_WX_CIRCLE;
import static com.quavivik.share.ShareChannel.CHANNEL_WX_FRIEND;

public class ShareConfig implements Serializable
{
    /**
     * Keyed by ordinal, so reordering the ShareChannel constants changes which entry a stored key
     * points to.
     */
    private Map<Integer,ChannelConfig> channelConfigs = new HashMap<>();

    private ShareConfig()
    {
        channelConfigs.put(CHANNEL_QQ_FRIEND.ordinal(), ChannelConfig.create());
        channelConfigs.put(CHANNEL_QQ_ZONE.ordinal(), ChannelConfig.create());
        channelConfigs.put(CHANNEL_SINA_WEIBO.ordinal(), ChannelConfig.create());
        channelConfigs.put(CHANNEL_WX_CIRCLE.ordinal(), ChannelConfig.create());
        channelConfigs.put(CHANNEL_WX_FRIEND.ordinal(), ChannelConfig.create());
        channelConfigs.put(CHANNEL_SINA_WEIBO.ordinal(), ChannelConfig.create());
    }

    public static ShareConfig create()
    {
        return new ShareConfig();
    }

    /**
     * Returns null for a channel with no entry; only the channels put in the constructor have one.
     */
    private ChannelConfig getChannelConfigInner(ShareChannel channel)
    {
        return channelConfigs.get(channel.ordinal());
    }

    /**
     * Example: ShareConfig.create().unDisplay(CHANNEL_QQ_ZONE).unDisplay(CHANNEL_SINA_WEIBO) hides
     * both; a null channel leaves the config unchanged.
     */
    public ShareConfig display(ShareChannel channel)
    {
        if (channel == null)
        {
            return this;
        }

        getChannelConfigInner(channel).displayEnable(true);

        return this;
    }

    /**
     * For a null or unknown channel the fallback is a new ChannelConfig that is not stored, so
     * changing it leaves this config as it was.
     */
    public ChannelConfig getChannelConfig(ShareChannel channel)
    {
        if (channel == null)
        {
            return ChannelConfig.create();
        }

        ChannelConfig config = channelConfigs.get(channel.ordinal());

        return config == null ? ChannelConfig.create() : config;
    }

    public ShareConfig unDisplay(ShareChannel channel)
    {
        if (channel == null)
        {
            return this;
        }

        getChannelConfigInner(channel).displayEnable(false);

        return this;
    }
}
