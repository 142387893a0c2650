package com.belviza.spider.source;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CctvLiveSourceTest {
    /**
     * The dots are escaped and String.matches needs the whole string to match, so any of the three
     * hosts passes but nothing may follow index.m3u8.
     */
    private static final String CDN = "http://(cctvalih5c\\.v\\.myalicdn\\.com|cctvtxyh5c\\.liveplay\\.myqcloud\\.com|cctvcnch5c\\.v\\.wscdns\\.com)";

    @Test
    public void cctvIdsTakeLiveFolderAndOthersWstv() {
        CctvLiveSource source = new CctvLiveSource();
        assertTrue(source.getPlayUrl(RuntimeEnvironment.getApplication(), "cctv1").matches(CDN + "/live/cctv1_2/index\\.m3u8"));
        assertTrue(source.getPlayUrl(RuntimeEnvironment.getApplication(), "live://dongfang").matches(CDN + "/wstv/dongfang_2/index\\.m3u8"));
    }
}
