/*
 * Checks that HuyaLiveSource builds a room's HLS address from the page's stream list. It picks an
 * entry by the index after '#', and a missing index means the first entry. It should give "" for a
 * non-numeric index or for a room whose page lists no streams.
 */
package com.belviza.spider.source.huya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import stubs.SiteStandIn;

@RunWith(RobolectricTestRunner.class)
public class HuyaLiveSourceTest {
    private final HuyaLiveSource source = new HuyaLiveSource();

    @BeforeClass
    public static void useStandIn() throws IOException {
        SiteStandIn.startAsProxy();
    }

    @Test
    public void roomResolvesToTheIndexedStream() {
        String first = source.getPlayUrl(RuntimeEnvironment.getApplication(), "123");
        String second = source.getPlayUrl(RuntimeEnvironment.getApplication(), "live://123#1");
        // Expected form is sHlsUrl/sStreamName.sHlsUrlSuffix followed by the anti-code; wsSecret
        // is matched as any 32 hex digits, not one fixed value.
        assertTrue(first, first.matches("http://al\\.hls\\.huya\\.com/src/123-al\\.m3u8\\?wsSecret=[0-9a-f]{32}"));
        assertTrue(second, second.matches("http://tx\\.hls\\.huya\\.com/src/123-tx\\.m3u8\\?wsSecret=[0-9a-f]{32}"));
    }

    @Test
    public void badIndexOrRoomWithoutStreamGivesNothing() {
        assertEquals("", source.getPlayUrl(RuntimeEnvironment.getApplication(), "123#x"));
        assertEquals("", source.getPlayUrl(RuntimeEnvironment.getApplication(), "lobby"));
    }
}
