/*
 * Stand-in for KJFrame's HttpCallBack, written for this project.
 */
package org.kymjs.kjframe.http;

import java.nio.charset.StandardCharsets;

/**
 * Callbacks of a KJHttp request, all on the main thread: onPreStart, onLoading while the body
 * arrives, onSuccess or onFailure, then onFinish.
 */
public abstract class HttpCallBack {

    public void onPreStart() {
    }

    /**
     * @param count   body length in bytes
     * @param current bytes read so far
     */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(String t) {
    }

    /**
     * 将返回内容作为文本交给 onSuccess(String)
     */
    public void onSuccess(byte[] t) {
        onSuccess(new String(t, StandardCharsets.UTF_8));
    }

    public void onFailure(int errorNo, String strMsg) {
    }

    public void onFinish() {
    }
}
