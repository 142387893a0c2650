package com.belviza.server;

import com.belviza.spider.source.CqLiveSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import fi.iki.elonen.NanoHTTPD;

/**
 * Relays the Chongqing playlist, its key and its segments to the player on 127.0.0.1.
 */
public class LocalServer extends NanoHTTPD {
    private static LocalServer server;

    private LocalServer() {
        super("127.0.0.1", 0);
    }

    /**
     * Returns the port of the one server, starting it the first time it is asked for.
     */
    public static synchronized int getPort() {
        // server is assigned only after start succeeds, so a failed start is tried again on the
        // next call.
        if (server == null) {
            LocalServer newServer = new LocalServer();
            try {
                newServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server = newServer;
        }
        return server.getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        // The url parameter is all the text after "url=", so a segment's own query stays in it.
        String query = String.valueOf(session.getQueryParameterString());
        // Without "url=", indexOf gives -1 and the url becomes the query from its fourth character
        // on.
        String url = URLDecoder.decode(query.substring(query.indexOf("url=") + 4));
        String path = session.getUri();
        if (path.equals("/cbgtv.m3u8")) {
            return newFixedLengthResponse(Response.Status.OK, "application/vnd.apple.mpegurl", CqLiveSource.buildLocalPlaylist(url));
        }
        // Any other path, or a null stream, ends in 404.
        InputStream stream = path.equals("/cbgtv.php") || path.equals("/cbgtv.ts") ? CqLiveSource.openStream(url) : null;
        if (stream == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
        }
        return newChunkedResponse(Response.Status.OK, "application/octet-stream", stream);
    }
}
