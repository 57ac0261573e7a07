/*
 * Runs HTTPS GET and POST requests on a new background thread each, and delivers the outcome to an
 * HttpCallback through a Handler built on the calling thread. Each request method builds the
 * Handler first. It then starts a Thread whose Runnable opens an HttpsURLConnection with the
 * platform's default socket factory and hostname verifier, and reads the body on HTTP 200. The
 * Runnable posts a Message with what = 1 and the UTF-8 text, or what = 0 and the status text or
 * exception string otherwise, and the Handler turns it into onSuccess or onFailure. POST
 * parameters are sent as one JSON object body.
 */
package com.solmero.gamehelper.common;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpsUtil {



    /**
     * Receives each request's single outcome. Both methods run on the thread whose Looper backs
     * the Handler from getHandler, so when the request starts on the main thread the callback runs
     * there too.
     */
    public interface HttpCallback {
        /**
         * 当请求到数据时回调此方法
         *
         * @param data 请求到的数据
         */
        void onSuccess(String data);

        /**
         * 当请求失败时回调此方法
         *
         * @param errorInfo 出错的异常信息
         */
        void onFailure(String errorInfo);
    }

    /**
     * Uses 3000 ms for both the connect and the read timeout.
     */
    public static void doGet(String url, HttpCallback callback) {
        doGet(url, callback,3000,3000);
    }

    /**
     * Returns at once and calls back later; a null callback is only logged and nothing is sent.
     * Must be called on a thread with a Looper, because getHandler creates a Handler bound to the
     * current thread.
     */
    public static void doGet(final String requestUrl, final HttpCallback callback, final int connectTimeout, final int readTimeout) {
        if (callback == null) {
            LogUtil.d("callback is null");
            return;
        }
        // Built here on the caller's thread, not inside the Runnable, so the callback runs on the
        // caller's thread rather than on the worker.
        final Handler handler = getHandler(callback);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {

                    URL url = new URL(requestUrl);
                    HttpsURLConnection connection = (HttpsURLConnection) url
                            .openConnection();

                    connection.setRequestMethod("GET");
                    connection.setUseCaches(false);
                    connection.setDoOutput(false);
                    connection.setDoInput(true);
                    connection.setConnectTimeout(connectTimeout);
                    connection.setReadTimeout(readTimeout);
                    connection.setSSLSocketFactory(getSSLSocketFactory());
                    connection.setHostnameVerifier(getTrustedVerifier());

                    connection.connect();
                    // Only 200 counts as success; any other code, including other 2xx codes, goes
                    // to onFailure with the server's reason phrase.
                    if (HttpsURLConnection.HTTP_OK == connection.getResponseCode()) {

                        final byte[] bytes = readInputStream(connection
                                .getInputStream());
                        Message msg = Message.obtain();
                        msg.what = 1;
                        // what = 1 is the success code that getHandler checks; the body is decoded
                        // as UTF-8 whatever charset the response declares.
                        msg.obj = new String(bytes, "utf-8");
                        handler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        // The reason phrase may be null; getHandler then delivers the text "null".
                        msg.obj = connection.getResponseMessage();
                        handler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure (malformed URL, a non-HTTPS URL failing the cast, a timeout, an
                    // I/O error) becomes an onFailure carrying the exception's toString.
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = e.toString();
                    handler.sendMessage(msg);
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * 以POST的方式
     *
     * @param url      要请求的URL
     * @param params   POST请求的参数
     * @param callback 回调
     */
    public static void doPost(String url, Map<String, String> params,
                              HttpCallback callback) {
        // Uses the same 3000 ms defaults as doGet.
        doPost(url, params, callback, 3000, 3000);
    }

    /**
     * 以POST的方式
     *
     * @param requestUrl     要请求的URL
     * @param params         POST请求的参数
     * @param callback       回调，不能为空
     * @param connectTimeout 请求的超时时间,毫秒为单位
     * @param readTimeout    请求的超时时间,毫秒为单位
     */
    public static void doPost(final String requestUrl,
                              final Map<String, String> params, final HttpCallback callback,
                              final int connectTimeout, final int readTimeout) {
        if (callback == null) {
            LogUtil.d("callback is null");
            return;
        }
        // Like the null-callback case, this return is silent to the caller: the callback is never
        // invoked.
        if (params == null) {
            LogUtil.d("params is null");
            return;
        }

        final Handler handler = getHandler(callback);


        // Every entry becomes a string-valued JSON member, for example {"id":"7","name":"a"}. The
        // body is this JSON text, not form-encoded pairs, and an empty map sends "{}".
        JSONObject jsonObject = new JSONObject();
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = params.get(key);
            jsonPut(jsonObject, key, value);
        }

        String stringParam = "";
        try {
            stringParam = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays empty, so a zero-length body is sent, if the UTF-8 conversion fails.
        byte[] tempbytes = new byte[0];
        try {
            tempbytes = stringParam.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Copied into a final local so the anonymous Runnable can capture it.
        final byte[] postData = tempbytes;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                try {

                    URL url = new URL(requestUrl);
                    HttpsURLConnection connection = (HttpsURLConnection) url
                            .openConnection();
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);
                    connection.setDoOutput(true);
                    // The exact byte length must be fixed before the output stream is opened; it
                    // lets the body stream without buffering and sets Content-Length.
                    connection.setFixedLengthStreamingMode(postData.length);
                    connection.setDoInput(true);
                    connection.setConnectTimeout(connectTimeout);
                    connection.setReadTimeout(readTimeout);
                    connection.setSSLSocketFactory(getSSLSocketFactory());
                    connection.setHostnameVerifier(getTrustedVerifier());
                    // getOutputStream connects implicitly, so no explicit connect() is needed on
                    // this path.
                    OutputStream outputStream = connection.getOutputStream();
                    outputStream.write(postData);
                    outputStream.close();
                    // Reading the response code after the body is closed waits for the server's
                    // reply.
                    if (HttpsURLConnection.HTTP_OK == connection.getResponseCode()) {

                        final byte[] bytes = readInputStream(connection
                                .getInputStream());

                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = new String(bytes, "utf-8");

                        handler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = connection.getResponseMessage();
                        handler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = e.toString();
                    handler.sendMessage(msg);
                }

            }
        };
        new Thread(runnable).start();
    }


    /**
     * Wraps put so that a JSONException is only printed and that entry skipped; the remaining
     * entries are still added.
     */
    private static void jsonPut(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 系统默认的主机名校验
     * */
    private static HostnameVerifier TRUSTED_VERIFIER;

    /**
     * Fetched once on first use and then reused for every request.
     */
    private static HostnameVerifier getTrustedVerifier() {
        if (TRUSTED_VERIFIER == null)
            TRUSTED_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

        return TRUSTED_VERIFIER;
    }

    /**
     * 系统默认的证书校验
     * */
    private static SSLSocketFactory TRUSTED_FACTORY;

    /**
     * Same lazy caching as getTrustedVerifier, for the platform's default socket factory.
     */
    private static SSLSocketFactory getSSLSocketFactory() {
        if (TRUSTED_FACTORY == null) {
            TRUSTED_FACTORY = HttpsURLConnection.getDefaultSSLSocketFactory();
        }
        return TRUSTED_FACTORY;
    }


    /**
     * 从数据流中读取数据
     *
     * @param inStream 输入流
     * @return 字节数组
     */
    private static byte[] readInputStream(InputStream inStream) throws IOException {
        // Reads until end of stream in 1 KB chunks; a 2500-byte body, for example, arrives as
        // reads of at most 1024 bytes until read returns -1. Errors are printed and rethrown so
        // the request's own catch reports them.
        try {
            byte[] buffer = new byte[1024];
            int len = 0;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = inStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
            bos.close();
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * The no-argument Handler constructor binds to the current thread's Looper; calling this on a
     * thread without one throws.
     */
    private static Handler getHandler(final HttpCallback callback) {

        return new Handler() {
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                // Concatenation turns a null obj into "null", so the callbacks always get a
                // non-null string.
                String temp = "" + msg.obj;

                // Any what other than 1 counts as failure.
                if (msg.what == 1) {
                    callback.onSuccess(temp);
                } else {
                    callback.onFailure(temp);
                }
            }
        };
    }
}
