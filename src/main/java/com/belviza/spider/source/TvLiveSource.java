/*
 * Looks up a channel's broadcast address in a JSON channel list fetched by POST. Before the first
 * lookup, and again after any failure, getPlayUrl sends two warm-up requests and discards their
 * replies. A static flag shared by all instances tracks whether those requests are due.
 */
package com.belviza.spider.source;

import android.content.Context;

import com.github.kevinsawicki.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvLiveSource extends LiveSource {
    private static boolean firstRun = true;

    // Maps a channel key prefix to the channel id used by the live API
    private static final String channelIdMap = "zhpd=1#lysw=2#ggpd=11";

    private static final String openGgUrl = "http://app.3xgd.com/api/opengg.php";
    private static final String configUrl = "http://app.3xgd.com/api/config.php";
    private static final String tvLiveUrl = "http://app.3xgd.com/api/tvlive.php";

    private String findChannelUrl(String channelId) throws JSONException {
        String result = HttpRequest.post(tvLiveUrl).userAgent("sxgd").referer("app.3xgd.com").form("userid", "0").body();
        JSONArray array = new JSONObject(result).optJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            JSONObject channelInfo = array.optJSONObject(i);
            // Returns "bcdz" from the first entry whose "channelid" equals the id, or empty if
            // none matches. A reply without a data array throws, and getPlayUrl's catch handles
            // it.
            if (channelId.equals(channelInfo.optString("channelid"))) {
                return channelInfo.optString("bcdz");
            }
        }
        return "";
    }

    @Override
    public String getPlayUrl(Context context, String key) {
        try {
            if (firstRun) {
                HttpRequest.post(openGgUrl).userAgent("sxgd").body();
                HttpRequest.get(configUrl).userAgent("sxgd").body();
                firstRun = false;
            }
            String id = extractId(key);
            String[] entrys = channelIdMap.split("#");
            for (String entry : entrys) {
                // "zhpd" becomes "1" and "ggpd" becomes "11". An unknown key is sent unchanged.
                if (entry.startsWith(id)) {
                    id = entry.split("=")[1];
                    break;
                }
            }
            return findChannelUrl(id);
        } catch (Exception e) {
            // Resetting the flag makes the next call repeat the warm-up requests.
            firstRun = true;
            return "";
        }
    }
}
