/*
 * Holds the fixed URL and JSON text of one request; NetClient posts the content, UTF-8 encoded, to
 * the url.
 */
package com.belvelio.library.net;

/**
 * One request to a server: the URL it goes to and the JSON text it posts.
 */
public class NetMessage {
    private final String url;
    private final String content;

    public NetMessage(String url, String content) {
        this.url = url;
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
