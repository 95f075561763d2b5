/*
 * Stand-in for KJFrame's KJHttp, written for this project.
 */
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * HTTP requests with HttpURLConnection on a background thread; the callbacks run on the main
 * thread.
 */
public class KJHttp {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * GET，参数作为查询串（useCache 不使用）
     */
    public void get(String url, HttpParams params, boolean useCache, HttpCallBack callBack) {
        request(url + params.getUrlParams(), null, null, null, callBack);
    }

    /**
     * POST，参数作为表单（useCache 不使用）
     */
    public void post(String url, HttpParams params, boolean useCache, HttpCallBack callBack) {
        String query = params.getUrlParams();
        String body = query.isEmpty() ? "" : query.substring(1);
        request(url, "application/x-www-form-urlencoded", body, null, callBack);
    }

    /**
     * POST，请求体为参数中的JSON
     */
    public void jsonPost(String url, HttpParams params, HttpCallBack callBack) {
        String body = params.getJsonParams() == null ? "" : params.getJsonParams();
        request(url, "application/json", body, null, callBack);
    }

    /**
     * 下载到 storeFilePath
     */
    public void download(String storeFilePath, String url, HttpCallBack callBack) {
        request(url, null, null, new File(storeFilePath), callBack);
    }

    // body 为 null 时是 GET；file 不为 null 时把返回内容写入该文件
    private void request(final String url, final String contentType, final String body,
                         final File file, final HttpCallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onPreStart();
            }
        });
        // Each request gets a new thread of its own, whereas KJFrame's KJHttp hands requests to a
        // queue served by a shared set of dispatcher threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute(url, contentType, body, file, callBack);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFinish();
                    }
                });
            }
        }).start();
    }

    private void execute(String url, String contentType, String body, File file,
                         final HttpCallBack callBack) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            final int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                final String message = conn.getResponseMessage();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(code, message);
                    }
                });
                return;
            }
            final long count = conn.getContentLength();
            // The whole body is held in memory and written to the file only after the last byte
            // arrives, whereas KJFrame's download writes to the file as it reads.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            byte[] bytes = new byte[4096];
            int n;
            while ((n = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, n);
                if (count > 0) {
                    final long current = buffer.size();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(count, current);
                        }
                    });
                }
            }
            in.close();
            final byte[] result = buffer.toByteArray();
            if (file != null) {
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(result);
                fos.close();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(result);
                }
            });
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(-1, e.toString());
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
