/*
 * Runs HTTP GET requests and POST requests with a JSON body, each on a new background thread, and
 * reports the result through an HttpCallback. Each call first builds a Handler on the calling
 * thread with getHandler. The worker posts one Message whose what is 1 for a status-200 body and 0
 * for any other status or exception, and the Handler turns it into onSuccess or onFailure back on
 * that thread. The short overloads use 10000 ms for both timeouts, and a null callback or null
 * POST params returns without sending anything.
 */
package com.solmero.gamehelper.common;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    public static void doGet(String requestUrl, final HttpCallback callback) {
        LogUtil.d("request url: " + requestUrl);
        // Only this overload logs the URL; the four-argument form does not.
        doGet(requestUrl, callback, 10000, 10000);
    }

    public static void doGet(final String requestUrl, final HttpCallback callback, final int connectTimeout, final int readTimeout) {
        if (callback == null) {
            LogUtil.d("callback is null");
            return;
        }

        // Built before the worker starts, so replies are delivered on the caller's thread rather
        // than the worker's.
        final Handler handler = getHandler(callback);

        final Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(requestUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setUseCaches(false);
                    conn.setDoOutput(false);
                    conn.setDoInput(true);
                    conn.setConnectTimeout(connectTimeout);
                    conn.setReadTimeout(readTimeout);
                    conn.connect();

                    //成功
                    if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                        byte[] bytes = readInputStream(conn.getInputStream());
                        Message message = Message.obtain();
                        message.what = 1;
                        // The body is always decoded as UTF-8, whatever charset the server
                        // declares.
                        message.obj = new String(bytes, "utf-8");
                        handler.sendMessage(message);
                    } else {
                        Message message = Message.obtain();
                        message.what = 0;
                        // getResponseMessage can be null, which getHandler turns into the text
                        // "null".
                        message.obj = conn.getResponseMessage();
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = e.toString();
                    handler.sendMessage(message);
                }
            }
        };

        // A fresh thread is started for each call, and nothing caps how many run at once.
        Thread thread = new Thread(r);
        thread.start();
    }


    public static void doPost(final String requestUrl, Map<String, String> params, final HttpCallback callback) {
        doPost(requestUrl, params, callback, 10000, 10000);
    }

    public static void doPost(final String requestUrl, Map<String, String> params, final HttpCallback callback, final int connectTimeout, final int readTimeout) {
        if (callback == null) {
            LogUtil.d("callback is null");
            return;
        }
        if (params == null) {
            LogUtil.d("params is null");
            return;
        }

        final Handler handler = getHandler(callback);

        // Each map entry becomes a string member of one flat JSON object; for example, a map
        // holding a=1 is sent as {"a":"1"}.
        JSONObject json = new JSONObject();
        for (String key : params.keySet()) {
            jsonPut(json, key, params.get(key));
        }
        // Starts as an empty array so postData is never null; if encoding failed, an empty body
        // would be sent.
        byte[] data = new byte[0];
        try {
            data = json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final byte[] postData = data;

        final Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(requestUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    conn.setDoOutput(true);
                    // Fixed-length mode requires exactly postData.length bytes to be written
                    // before the response is read.
                    conn.setFixedLengthStreamingMode(postData.length);
                    conn.setDoInput(true);
                    conn.setConnectTimeout(connectTimeout);
                    conn.setReadTimeout(readTimeout);

                    //写入参数
                    OutputStream out = conn.getOutputStream();
                    out.write(postData);
                    out.close();

                    //成功
                    if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                        byte[] bytes = readInputStream(conn.getInputStream());
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = new String(bytes, "utf-8");
                        handler.sendMessage(message);
                    } else {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = conn.getResponseMessage();
                        handler.sendMessage(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = e.toString();
                    handler.sendMessage(message);
                }
            }
        };

        Thread thread = new Thread(r);
        thread.start();
    }

    /**
     * A JSONException from put is printed and that entry is left out, so the rest of the body is
     * still sent.
     */
    private static void jsonPut(JSONObject json, String key, Object obj) {
        try {
            json.put(key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A read error is thrown on, so a 200 reply whose body breaks off reaches onFailure.
     */
    private static byte[] readInputStream(InputStream inputStream) throws IOException {
        try {
            byte[] buffer = new byte[1024];
            int len;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }

            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // collected bytes.
            bos.flush();
            bos.close();

            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    private static Handler getHandler(final HttpCallback callback) {
        // The no-argument Handler constructor binds to the current thread's Looper, so doGet and
        // doPost must be called on a thread that has one, such as the main thread.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Concatenation turns a null obj into the string "null", so callbacks never
                // receive null.
                String message = "" + msg.obj;
                if (msg.what == 1) {
                    callback.onSuccess(message);
                } else {
                    callback.onFailure(message);
                }
            }
        };
    }

    /**
     * Each request that gets past the null checks ends in one call to one of these methods, on the
     * thread that called doGet or doPost.
     */
    public interface HttpCallback {
        void onSuccess(String message);

        void onFailure(String message);
    }
}
