/*
 * Stand-in for the sites the sources call, which can't be reached here: app.cbg.cn and its HLS
 * origin hls.cbg.cn, app.3xgd.com and www.huya.com. The JVM's proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>) sends their requests to it; it answers
 * from the request. Run: java stubs/SiteStandIn.java 8090
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SiteStandIn {
    private static final String REFERER = "http://www.cbg.cn/live/lndex.shtml";

    public static int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SiteStandIn::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /**
     * Starts a stand-in on a free port and points this JVM's proxy setting at it.
     */
    public static void startAsProxy() throws IOException {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(start(0)));
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Stand-in on 127.0.0.1:" + start(Integer.parseInt(args[0])));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String query = String.valueOf(uri.getRawQuery());
        String method = exchange.getRequestMethod();
        String userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
        String form = new String(exchange.getRequestBody().readAllBytes());
        String answer = null;
        byte[] bytes = null;
        if (host.equals("app.cbg.cn")) {
            String ch = param(query, "ch");
            String url = "http://hls.cbg.cn" + ch + "?token=" + hex(ch + param(query, "_"));
            answer = ch.matches(".*/ls_\\d+\\.stream/chunklist\\.m3u8") ? "{\"status\":1,\"url\":\"" + url.replace("/", "\\/") + "\"}" : "{\"status\":0}";
        } else if (host.equals("hls.cbg.cn") && REFERER.equals(exchange.getRequestHeaders().getFirst("Referer"))) {
            String dir = path.substring(0, path.lastIndexOf('/') + 1);
            if (path.endsWith("/chunklist.m3u8")) {
                long seq = System.currentTimeMillis() / 10000;
                answer = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:" + seq
                        + "\n#EXT-X-KEY:METHOD=AES-128,URI=\"http://hls.cbg.cn" + dir + "key.php\"\n";
                for (long n = seq; n < seq + 3; n++) {
                    answer += "#EXTINF:10.0,\nmedia_" + n + ".ts?start=" + n * 10 + "&end=" + (n * 10 + 10) + "\n";
                }
            } else if (path.endsWith("/key.php")) {
                bytes = md5(dir);
            } else if (path.endsWith(".ts")) {
                bytes = (path + "?" + query + "\n").repeat(64).getBytes();
            }
        } else if (host.equals("app.3xgd.com")) {
            if (path.equals("/api/tvlive.php") && method.equals("POST") && "sxgd".equals(userAgent) && form.equals("userid=0")) {
                answer = "";
                for (int id : new int[]{1, 2, 5, 11, 12}) {
                    answer += ",{\"channelid\":\"" + id + "\",\"bcdz\":\"http://live.3xgd.com/tv/" + id + "/playlist.m3u8\"}";
                }
                answer = "{\"data\":[" + answer.substring(1) + "]}";
            } else if (path.equals("/api/opengg.php") && method.equals("POST") || path.equals("/api/config.php") && method.equals("GET")) {
                answer = "{\"code\":200}";
            }
        } else if (host.equals("www.huya.com") && path.startsWith("/live/")) {
            String room = path.substring(6);
            String stream = "";
            if (room.matches("\\d+")) {
                for (String cdn : new String[]{"al", "tx"}) {
                    stream += ",{\"sHlsUrl\":\"http://" + cdn + ".hls.huya.com/src\",\"sStreamName\":\""
                            + room + "-" + cdn + "\",\"sHlsUrlSuffix\":\"m3u8\",\"sHlsAntiCode\":\"wsSecret=" + hex(room + cdn) + "\"}";
                }
                stream = "\"stream\": {\"data\":[{\"gameStreamInfoList\":[" + stream.substring(1) + "]}]}\n";
            }
            answer = "<html><script>\nvar hyPlayerConfig = {\n" + stream + "};\n</script></html>";
        }
        if (answer != null) {
            bytes = answer.getBytes(StandardCharsets.UTF_8);
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(403, -1);
        } else {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    private static String param(String query, String name) {
        Matcher matcher = Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(query);
        return matcher.find() ? matcher.group(1) : "";
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(String text) {
        return String.format("%032x", new BigInteger(1, md5(text)));
    }
}
