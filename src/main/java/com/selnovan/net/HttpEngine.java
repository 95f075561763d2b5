/*
 * Wraps KJHttp GET, form POST, JSON POST and file download calls against a fixed API base address,
 * showing a SmoothProgressBar while each request runs and showing failures in a toast. Each
 * request first checks connectivity; when offline, no request, callback or toast happens.
 * Successful text responses are parsed with Gson into the Type the caller passes and handed to the
 * optional listener. Byte counts from the loading callbacks become a percentage that the handler
 * field applies to the bar. Every request on one instance shares the same listener and the same
 * bar, so overlapping calls drive one bar.
 */
package com.selnovan.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.selnovan.library.SmoothProgressBar;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.FileUtils;

/**
 * 功能描述：自定义HTTP引擎
 */
public class HttpEngine {
    @SuppressWarnings("unused")
	private Context context = null;
    @SuppressWarnings("unused")
	private boolean isProgressBarShow = true;
    /**
     * Every request callback dereferences this bar, so it must be non-null before any request
     * starts. The first two constructors take it from the caller and the third creates its own.
     */
    private SmoothProgressBar progressBar = null;
	/**
	 * Receives the Gson-parsed body of successful GET and POST responses. The first constructor
	 * leaves it null, and parsed results are then discarded.
	 */
	private ActionCallbackListener<Void> listener = null;

    /**
     * 无回调监听
     *
     * @param context
     * @param progressBar
     */
    public HttpEngine(Context context, SmoothProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
    }

    /**
     * 带进度条
     *
     * @param context
     * @param listener
     * @param progressBar
     */
    public HttpEngine(Context context, ActionCallbackListener<Void> listener, SmoothProgressBar progressBar) {
        this.context = context;
        this.listener = listener;
        this.progressBar = progressBar;
    }


    public HttpEngine(Context context, boolean isProgressBarShow, ActionCallbackListener<Void> listener) {
        this.context = context;
        this.isProgressBarShow = isProgressBarShow;
        this.listener = listener;
        // 无进度条时用一个不在界面上的进度条接收回调
        this.progressBar = new SmoothProgressBar(context);
    }


    /**
     * get网络请求
     *
     * @param method
     * @param params
     * @param type
     */
	public void get(String method, final HttpParams params, final Type type) {
        // The full URL with query parameters is logged before the connectivity check, so this line
        // appears even when the request is then skipped.
        Log.e("tag", "http://api.example/api" + method + params.getUrlParams());
        // isNetworkConnected returns false for a null context or when there is no active network,
        // and the whole request is then dropped silently.
        if (isNetworkConnected(context)) {
            KJHttp kjh = new KJHttp();
            // The method name is appended to the base address with no separator in between.
            kjh.get("http://api.example/api" + method, params, true, new HttpCallBack() {

                @SuppressWarnings("deprecation")
                @Override
				public void onSuccess(String t) {
                    try {
                        Gson gson = new Gson();
                        // convert runs inside the try and before parsing, so a malformed escape in
                        // the body also ends in the parse-error toast.
                        Log.e("tag", convert(t));
                        if (listener != null) {
                            // Gson builds an instance of the Type handed to get, such as a
                            // TypeToken type for a generic wrapper. Malformed JSON throws into the
                            // catch below.
                            listener.onSuccess(gson.fromJson(t, type));
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "数据解析出错", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onPreStart() {
                    // onPreStart shows and starts the bar. onFinish and onFailure both stop and
                    // hide it, so either ending leaves it hidden.
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.progressiveStart();
                }

                @Override
                public void onFinish() {
                    progressBar.progressiveStop();
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    progressBar.progressiveStop();
                    progressBar.setVisibility(View.GONE);
                    // strMsg is KJHttp's failure text and is shown unchanged.
                    Toast.makeText(context, strMsg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * 把unicode码转换成汉字
     *
     * @param utfString
     * @return
     */
    public String convert(String utfString) {
        // Scans for each backslash-u escape, copies the text before it, and replaces the
        // six-character escape with the char whose code is its four hex digits. Example: for x,
        // then an escape with digits 0041, then y (eight chars), the escape is found at index 1.
        // pos moves to 7 and 'A' (0x41) is appended, then the tail y, giving xAy.
        StringBuilder sb = new StringBuilder();
        int i;
        int pos = 0;
        while ((i = utfString.indexOf("\\u", pos)) != -1) {
            sb.append(utfString.substring(pos, i));
            // i + 5 < length holds only when all four hex digits exist. A truncated escape near
            // the end stops the scan, and everything from its backslash onward is copied
            // unchanged.
            if (i + 5 < utfString.length()) {
                pos = i + 6;
                // Non-hex characters after the escape make parseInt throw NumberFormatException to
                // the caller.
                sb.append((char) Integer.parseInt(utfString.substring(
                        i + 2, i + 6), 16));
            } else {
                pos = i;
                break;
            }
        }
        sb.append(utfString.substring(pos));
        return sb.toString();
    }

    /**
     * post网络请求
     *
     * @param method 方法名称
     * @param params 参数
     * @param type
     */
	public void post(String method, final HttpParams params, final Type type) {
        Log.e("tag", "http://api.example/api" + method + params.getUrlParams());
        if (isNetworkConnected(context)) {
            KJHttp kjh = new KJHttp();
            // Follows the same flow as get, sent as a form POST. Transfer progress is also
            // forwarded to the bar through onLoading.
            kjh.post("http://api.example/api" + method, params, true, new HttpCallBack() {

                @Override
                public void onSuccess(String t) {
                    try {
                        Gson gson = new Gson();
                        Log.e("tag", convert(t));
                        if (listener != null) {
                            listener.onSuccess(gson.fromJson(t, type));
                        }
                    } catch (Exception e) {
                        // Unlike get, this also logs the exception before the toast.
                        Log.e("tag", "数据解析出错:" + e.toString());
                        Toast.makeText(context, "数据解析出错", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    // Gives the percentage transferred: count 2000 and current 500 give 500 * 100
                    // / 2000 = 25. Multiplying before dividing keeps partial progress from
                    // truncating to 0.
                    int result = (int) (current * 100 / count);
                    Message message = new Message();
                    message.what = result;
                    // Sending through handler sets the bar's progress on the thread whose Looper
                    // the handler bound to when the engine was built.
                    handler.sendMessage(message);
                }

                @Override
                public void onPreStart() {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.progressiveStart();
                }

                @Override
                public void onFinish() {
                    progressBar.progressiveStop();
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    progressBar.progressiveStop();
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, strMsg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * post网络请求
     *
     * @param method 方法名称
     * @param json   参数
     * @param type
     */
    public void post(String method, String json, final Type type) {
        // Unlike the two methods above, the URL is not logged first, and the base address lacks
        // their /api segment.
        if (isNetworkConnected(context)) {
            KJHttp kjh = new KJHttp();
            HttpParams params = new HttpParams();
            // putJsonParams makes the JSON string the request body that jsonPost sends.
            params.putJsonParams(json);
            kjh.jsonPost("http://api.example" + method, params, new HttpCallBack() {

                @Override
                public void onSuccess(String t) {
                    try {
                        Gson gson = new Gson();
                        if (listener != null) {
                            listener.onSuccess(gson.fromJson(t, type));
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "数据解析出错", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    int result = (int) (current * 100 / count);
                    Message message = new Message();
                    message.what = result;
                    handler.sendMessage(message);
                }

                @Override
                public void onPreStart() {
                    // This variant only toggles the bar's visibility and never starts or stops its
                    // progressive animation.
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, strMsg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * @param url     下载地址
     * @param appname app名称
     */
    public void download(final String url, final String appname) {
        // The APK is written to the SD card root as appname.apk, and the installer is launched
        // after success.
        if (isNetworkConnected(context)) {
            String apkPath = FileUtils.getSDCardPath() + "/" + appname + ".apk";
            Log.e("tag", apkPath);
            File file = new File(apkPath);
            // Any existing file or directory at that path is removed first, so the download writes
            // to an empty target.
            deleteFile(file);
            KJHttp kjh = new KJHttp();
            kjh.download(apkPath, url, new HttpCallBack() {

                @Override
                public void onPreStart() {
                    super.onPreStart();
                    // Progress resets to 0 so a value left from an earlier download is not shown.
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    int result = (int) (current * 100 / count);
                    Message message = new Message();
                    message.what = result;
                    handler.sendMessage(message);
                }

                @Override
                public void onSuccess(byte[] t) {
                    super.onSuccess(t);
                    progressBar.setVisibility(View.GONE);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK is required to start an activity from a Context that is not an
                    // Activity, which this engine may hold.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The URI is built from the same parts as apkPath, so it names the file just
                    // downloaded.
                    intent.setDataAndType(Uri.parse("file://" + FileUtils.getSDCardPath() + "/" + appname
                            + ".apk"), "application/vnd.android.package-archive");
                    // A VIEW intent with the package-archive MIME type asks the system to open the
                    // APK for installation.
                    context.startActivity(intent);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, strMsg, Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * 删除文件
     *
     * @param file
     */
    private void deleteFile(File file) {
        /// 判断文件是否存在
        if (file.exists()) {
            // 判断是否是文件
            if (file.isFile()) {
                // 删除文件
                Log.e("tag", file.getName());
                file.delete();
            } else if (file.isDirectory()) {
                // 否则如果它是一个目录
                // 声明目录下所有的文件 files[];
                File files[] = file.listFiles();
                // Recursion empties each directory depth-first, so its own delete after the branch
                // can succeed.
                for (int i = 0; i < files.length; i++) {
                    // 遍历目录下所有的文件
                    // 把每个文件用这个方法进行迭代
                    deleteFile(files[i]);
                }
            }
            // 删除文件夹
            file.delete();
        }
    }

    /**
     * 判断网络是否可用
     *
     * @param context 上下文对象
     * @return
     */
    public boolean isNetworkConnected(Context context) {
        // A non-null active network counts as connected only if isAvailable reports true. A null
        // context returns false without touching system services.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Created with the engine, so it binds to the constructing thread's Looper. message.what
     * carries the 0 to 100 percentage sent from the onLoading callbacks.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setProgress(msg.what);
        }
    };

}
