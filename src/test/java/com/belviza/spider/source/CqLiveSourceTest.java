/*
 * Checks the Chongqing path end to end. CqLiveSource should give a local-server address that wraps
 * the encoded origin playlist. The served playlist should have its key URI rewritten to /cbgtv.php
 * and its segments to /cbgtv.ts on that server, and the relayed bytes should equal what the origin
 * returns to a request carrying the site's Referer. A second test checks that an unknown channel
 * gives "" and that a url that can't be fetched gives 404.
 */
package com.belviza.spider.source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belviza.server.LocalServer;
import com.belviza.spider.RegexUtils;
import com.github.kevinsawicki.http.HttpRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URLDecoder;

import stubs.SiteStandIn;

@RunWith(RobolectricTestRunner.class)
public class CqLiveSourceTest {

    @BeforeClass
    public static void useStandIn() throws IOException {
        // Sets the JVM proxy properties before any test runs, so the HTTP requests made by both
        // the source and the test go to the handler started there.
        SiteStandIn.startAsProxy();
    }

    @Test
    public void chongqingPlaysThroughLocalServer() {
        String local = "http://127.0.0.1:" + LocalServer.getPort();
        String url = new CqLiveSource().getPlayUrl(RuntimeEnvironment.getApplication(), "chongqingws");
        assertTrue(url, url.startsWith(local + "/cbgtv.m3u8?url=http%3A%2F%2Fhls.cbg.cn%2Fapp_2%2F_definst_%2Fls_2.stream%2Fchunklist.m3u8"));
        String playlist = HttpRequest.get(url).body();
        String key = RegexUtils.findFirstGroup(playlist, "URI=\"(.+?)\"");
        // The segment is the text after the last newline, so the test needs the rewritten playlist
        // to end without a trailing newline; otherwise segment is "" and the next assertion fails.
        String segment = playlist.substring(playlist.lastIndexOf('\n') + 1);
        assertTrue(key, key.startsWith(local + "/cbgtv.php?url="));
        assertTrue(segment, segment.startsWith(local + "/cbgtv.ts?url=http%3A%2F%2Fhls.cbg.cn%2Fapp_2%2F_definst_%2Fls_2.stream%2Fmedia_"));
        for (String relayed : new String[]{key, segment}) {
            // Decodes the origin address the same way LocalServer.serve does, taking everything
            // after url=.
            String origin = URLDecoder.decode(relayed.substring(relayed.indexOf("url=") + 4));
            byte[] bytes = HttpRequest.get(origin).referer("http://www.cbg.cn/live/lndex.shtml").bytes();
            // Equal bytes show the server passes the origin body through unchanged.
            assertArrayEquals(origin, bytes, HttpRequest.get(relayed).bytes());
        }
    }

    @Test
    public void unknownChannelAndFailedFetchGiveNothing() {
        assertEquals("", new CqLiveSource().getPlayUrl(RuntimeEnvironment.getApplication(), "beijingws"));
        // serve answers 404 only when openStream gives null, so this expects null for an address
        // that can't be fetched.
        assertEquals(404, HttpRequest.get("http://127.0.0.1:" + LocalServer.getPort() + "/cbgtv.ts?url=nothing").code());
    }
}
