/*
 * Resolves a channel key to a playlist URL on the local server. getPlayUrl maps the key to a
 * numeric channel, asks the HLS API for a signed stream URL and wraps it as a /cbgtv.m3u8 URL.
 * buildLocalPlaylist rewrites a fetched playlist so its lines point back to the local server, and
 * openStream opens an upstream URL as a stream. All upstream requests go through buildRequest and
 * carry the same user agent and referer.
 */
package com.belviza.spider.source;

import android.content.Context;
import android.net.Uri;
import android.webkit.URLUtil;

import com.github.kevinsawicki.http.HttpRequest;
import com.belviza.server.LocalServer;
import com.belviza.spider.RegexUtils;
import com.belviza.util.StringUtils;
import com.belviza.util.UserAgentUtils;

import java.io.InputStream;
import java.net.URLEncoder;

public class CqLiveSource extends LiveSource {
    private static final String channelIdMap = "chongqingws=2#chongqingxw=3#chongqingys=6#chongqingds=10#chongqingss=17#chongqingyl=11#chongqinggg=18#chongqingse=19#chongqingkj=9#chongqingsh=12#chongqingyd=16#chongqingsc=20#chongqingqm=5#chongqinggj=13";
    private static final String refererUrl = "http://www.cbg.cn/live/lndex.shtml";
    private static final String hlsApiUrl = "http://app.cbg.cn/?app=activity&controller=wwsp&action=hlive_md5&ch=/app_2/_definst_/ls_%s.stream/chunklist.m3u8&_=%s";

    public static InputStream openStream(String url) {
        try {
            return buildRequest(url).stream();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String buildLocalPlaylist(String url) {
        try {
            String localUrl = "http://127.0.0.1:" + LocalServer.getPort();
            String sourceStr = fetchBody(url);
            // Dropping the trailing newline keeps the replaceAll below from appending a dangling
            // prefix after the last line.
            if (sourceStr.endsWith("\n")) {
                sourceStr = sourceStr.substring(0, sourceStr.lastIndexOf("\n"));
            }
            // The first http URL ending in php, if any, is swapped for a local /cbgtv.php URL that
            // carries it URL-encoded.
            String sourceLine = RegexUtils.findGroup(sourceStr, "http://.*php", 0);
            String resultStr = sourceStr;

            if (!StringUtils.isEmpty(sourceLine)) {
                resultStr = resultStr.replace(sourceLine, localUrl + "/cbgtv.php?url=" + URLEncoder.encode(sourceLine));
            }
            Uri uri = Uri.parse(url);
            String host = "http://" + uri.getAuthority();
            String hostDir = host + uri.getPath().replace(uri.getLastPathSegment(), "");
            String hostPrefix = localUrl + "/cbgtv.ts?url=" + URLEncoder.encode(hostDir);
            // Every line not starting with # gets the /cbgtv.ts prefix plus the encoded base, so a
            // segment line "x.ts" ends in url=<encoded base>x.ts. The first line has no preceding
            // newline and stays as it is.
            return resultStr.replaceAll("\\n(?!#)", "\n" + hostPrefix);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String getPlayUrl(Context context, String id) {
        try {
            id = extractId(id);
            String[] entrys = channelIdMap.split("#");
            for (String entry : entrys) {
                // Matching is by prefix of the entry, so "chongqingws" becomes "2" and a short key
                // like "chongqing" takes the first entry. An unmatched id passes through
                // unchanged.
                if (entry.startsWith(id)) {
                    id = entry.split("=")[1];
                    break;
                }
            }
            String m3u8Url = getStreamUrl(id);
            // If the API reply holds no http URL, the result is empty instead of a proxy URL.
            if (!URLUtil.isNetworkUrl(m3u8Url)) {
                return "";
            }
            String localUrl = "http://127.0.0.1:" + LocalServer.getPort();
            return localUrl + "/cbgtv.m3u8?url=" + URLEncoder.encode(m3u8Url);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private String getStreamUrl(String channelId) {
        // The current time in milliseconds is appended to each request. The quoted URL in the
        // reply has its JSON backslash escapes removed.
        String urlForm = String.format(hlsApiUrl, channelId, System.currentTimeMillis());
        String source = RegexUtils.findFirstGroup(fetchBody(urlForm), "\"(http:.+?)\"");
        return source.replaceAll("\\\\", "");
    }

    private static String fetchBody(String urlString) {
        return buildRequest(urlString).body();
    }

    private static HttpRequest buildRequest(String urlString) {
        return HttpRequest.get(urlString).userAgent(UserAgentUtils.getUserAgent()).referer(refererUrl);
    }
}
