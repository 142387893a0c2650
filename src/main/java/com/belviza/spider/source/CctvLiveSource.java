/*
 * Builds an HLS playlist URL for a channel id by filling a randomly picked CDN template with a
 * live type and the extracted id. Any exception yields an empty string.
 */
package com.belviza.spider.source;

import android.content.Context;
import android.text.TextUtils;

import java.util.Random;

public class CctvLiveSource extends LiveSource {

    private static final String[] cdnUrlTemplates = {
            "http://cctvalih5c.v.myalicdn.com/%s/%s_2/index.m3u8",//阿里云
            "http://cctvtxyh5c.liveplay.myqcloud.com/%s/%s_2/index.m3u8",//腾讯云
            "http://cctvcnch5c.v.wscdns.com/%s/%s_2/index.m3u8"//网宿科技
    };

    @Override
    public String getPlayUrl(Context context, String id) {
        try {
            // A non-empty id without "cctv" uses the "wstv" path. An id such as "cctv1", or an
            // empty id, uses "live".
            String liveType = !TextUtils.isEmpty(id) && !id.contains("cctv") ? "wstv" : "live";
            return String.format(cdnUrlTemplates[new Random().nextInt(cdnUrlTemplates.length)], liveType, extractId(id));
        } catch (Exception e) {
            return "";
        }

    }
}
