/*
 * Resolves a room id to an HLS URL by downloading the room page, cutting out the embedded stream
 * JSON and joining fields of one stream entry. The id may carry a "#n" suffix that picks the nth
 * entry of the stream list. Any failure, including a missing JSON path, yields an empty string.
 */
package com.belviza.spider.source.huya;

import android.content.Context;

import com.github.kevinsawicki.http.HttpRequest;
import com.belviza.spider.RegexUtils;
import com.belviza.spider.source.LiveSource;
import com.belviza.util.UserAgentUtils;

import org.json.JSONObject;

public class HuyaLiveSource extends LiveSource {
    private static final String roomUrlTemplate = "http://www.huya.com/live/%s";

    private String extractStreamJson(String roomId) {
        String roomUrl = String.format(roomUrlTemplate, roomId);
        String source = HttpRequest.get(roomUrl).userAgent(UserAgentUtils.getBrowserUserAgent()).body();
        // The greedy match runs from "stream": to the last } followed by whitespace, and the
        // substring then starts the JSON at its first brace.
        String streamData = RegexUtils.findGroup(source, "\"stream\":\\s*\\{.+\\}\\s+", 0);
        return streamData.substring(streamData.indexOf("{"));
    }

    @Override
    public String getPlayUrl(Context context, String id) {
        try {
            String[] idInfo = extractId(id).split("#");
            String roomId = idInfo[0];
            // For "123#1" the room is 123 and the second stream entry is used. Without a suffix
            // the first entry is used.
            int streamIndex = idInfo.length > 1 ? Integer.parseInt(idInfo[1]) : 0;
            String streamJson = extractStreamJson(roomId);
            JSONObject gameStreamObj = new JSONObject(streamJson)
                    .optJSONArray("data").optJSONObject(0).optJSONArray("gameStreamInfoList")
                    .optJSONObject(streamIndex);
            StringBuilder sb = new StringBuilder();
            // With host B, name N, suffix m3u8 and anti code C, the result is B/N.m3u8?C.
            sb.append(gameStreamObj.optString("sHlsUrl"))
                    .append("/")
                    .append(gameStreamObj.optString("sStreamName"))
                    .append(".")
                    .append(gameStreamObj.optString("sHlsUrlSuffix"))
                    .append("?")
                    .append(gameStreamObj.optString("sHlsAntiCode"));
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
