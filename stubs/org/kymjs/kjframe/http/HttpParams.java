/*
 * Stand-in for KJFrame's HttpParams, written for this project.
 */
package org.kymjs.kjframe.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters: key/value pairs (URL-encoded as UTF-8 when written, in insertion order) or a JSON body.
 */
public class HttpParams {

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private String jsonParams = null;

    public void put(String key, String value) {
        urlParams.put(key, value);
    }

    public void put(String key, int value) {
        urlParams.put(key, String.valueOf(value));
    }

    /**
     * @return "?k=v&k=v", or "" when there are no parameters
     */
    public String getUrlParams() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            sb.append(sb.length() == 0 ? "?" : "&");
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(String.valueOf(text), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void putJsonParams(String json) {
        jsonParams = json;
    }

    /**
     * JSON请求体（KJHttp.jsonPost 使用）
     */
    public String getJsonParams() {
        return jsonParams;
    }
}
