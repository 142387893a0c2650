/*
 * Checks that TvLiveSource maps a channel key to that channel's playlist address from the fetched
 * channel list, and gives "" when the key matches no channel.
 */
package com.belviza.spider.source;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import stubs.SiteStandIn;

@RunWith(RobolectricTestRunner.class)
public class TvLiveSourceTest {

    @BeforeClass
    public static void useStandIn() throws IOException {
        SiteStandIn.startAsProxy();
    }

    @Test
    public void keyResolvesToItsChannelOrNothing() {
        TvLiveSource source = new TvLiveSource();
        // The key zhpd is expected to resolve to channel 1's bcdz address, returned as is.
        assertEquals("http://live.3xgd.com/tv/1/playlist.m3u8", source.getPlayUrl(RuntimeEnvironment.getApplication(), "zhpd"));
        assertEquals("", source.getPlayUrl(RuntimeEnvironment.getApplication(), "nomatch"));
    }
}
