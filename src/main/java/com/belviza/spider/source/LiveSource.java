package com.belviza.spider.source;

import android.content.Context;

/**
 * A source of live channels: turns a channel id into an address the player can play.
 */
public abstract class LiveSource {

    public abstract String getPlayUrl(Context context, String id);

    /**
     * Returns the channel id an address carries: the text after its last '/'.
     */
    protected String extractId(String id) {
        return id.substring(id.lastIndexOf('/') + 1);
    }
}
