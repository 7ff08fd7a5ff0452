/*
 * Sends HTTP GET, URL-encoded form POST and multipart upload requests through one shared
 * OkHttpClient, and reports each outcome asynchronously to a caller's Handler. Each request method
 * builds its URL from BaseConfig.config plus a path and enqueues the call. Its callback reads the
 * body, parses it as JSON and checks whether the "Type" field equals "Success". The result goes
 * out through senMessage with what set to SUCCESS, ERROR or TIMEOUT, arg1 set to the caller's tag
 * and arg2 to its msgId, so one Handler can tell several requests apart. POST responses that start
 * with a "7D" or "7E" header after unwrapping are passed to AESUtil.Decrypt before parsing.
 */
package com.obrazo.station.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import com.obrazo.station.BaseConfig;

public class OkHttp {
    public static final int WRITE_TIMEOUT = 60000;
    /**
     * Read and connect timeouts, in milliseconds, applied to the shared client in the constructor.
     */
    public static final int READ_TIMEOUT = 40000;
    public static final int CONNECT_TIMEOUT = 10000;
    /**
     * Values for Message.what; TIMEOUT is sent only from doPost's onFailure, while doGet and
     * doUpload report transport failures as ERROR.
     */
    public static final int SUCCESS = 11111;
    public static final int ERROR = 22222;
    public static final int TIMEOUT = 33333;
    /**
     * Built once in the private constructor, so every request method shares this client's
     * connection pool and its logging interceptor.
     */
    private OkHttpClient okHttpClient;

    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile OkHttp sOkHttp;

    public OkHttpClient getOkHttpClient() {
        return this.okHttpClient;
    }

    /**
     * The unlocked null check avoids taking the lock after the first creation. The second check
     * inside the lock stops two threads that both saw null from building two clients.
     */
    public static OkHttp getInstance() {
        if (sOkHttp == null) {
            synchronized (OkHttp.class) {
                if (sOkHttp == null) {
                    sOkHttp = new OkHttp();
                }
            }
        }
        return sOkHttp;
    }


    /**
     * Private so the client is only built through getInstance; the interceptor is set to its BODY
     * level for every call made through this client.
     */
    private OkHttp() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(120000, TimeUnit.MILLISECONDS)
                .addInterceptor(new OkHttpLogInterceptor().setLevel(OkHttpLogInterceptor.Level.BODY))
                .build();
    }

    /**
     * The callback runs on an OkHttp worker thread, so results reach the caller only as Messages
     * handled on mHandler's thread.
     */
    public static void doGet(final Context context, final String netType, final Handler mHandler, final String url, final int tag, final int msgId) {
        OkHttpClient mOkHttpClient = OkHttp.getInstance().getOkHttpClient();
        Request request = new Request.Builder()
                .url(BaseConfig.config + url)
                .build();
        Log.e("loading", netType + "url===" + BaseConfig.config + url);
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, cancellation and timeouts all arrive here and are reported as
                // ERROR with no object.
                senMessage(mHandler, ERROR, null, tag, msgId);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null body or a non-2xx status falls through to the ERROR path below.
                if (
                        response != null
                                && response.isSuccessful()
                                && response.body() != null) {
                    // string() reads the whole body and closes it, so the early return below does
                    // not need response.close().
                    String responseBody = response.body().string();
                    if (Utils.checkNull(responseBody)) {
                        Log.e("success", netType + "request===" + responseBody);
                        try {
                            JSONObject jsonObject = new JSONObject(responseBody);
                            // A missing Type also fails this check. A parsed object without
                            // "Success" is still sent with ERROR, so the caller can read the
                            // server's fields.
                            if ("Success".equals(jsonObject.optString("Type"))) {
                                senMessage(mHandler, SUCCESS, jsonObject, tag, msgId);
                            } else {
                                senMessage(mHandler, ERROR, jsonObject, tag, msgId);
                            }
                        } catch (JSONException e) {
                            // Body that is not valid JSON: ERROR with no object.
                            senMessage(mHandler, ERROR, null, tag, msgId);
                        }
                        return;
                    }
                }
                // Reached when the response failed or Utils.checkNull rejected the body; the
                // response is closed before the error is reported.
                response.close();
                senMessage(mHandler, ERROR, null, tag, msgId);
                Log.e("error", netType + "request===" + response);
            }
        });
    }


    /**
     * Each row of params is one pair: params[i][0] is the form field name and params[i][1] its
     * value. The joined name=value string built here only feeds the log lines, and the decryption
     * attempt below does not change the request that is sent.
     */
    public static void doPost(final Context context, final String netType, final Handler mHandler, final String api_url, String[][] params, final int tag, final int msgId) {
        OkHttpClient mOkHttpClient = OkHttp.getInstance().getOkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        String urls = "";
        for (int i = 0; i < params.length; i++) {
            builder.add(params[i][0], params[i][1]);
            // For example, {{"a","1"},{"b","2"}} gives "a=1&b=2&", and the trim below removes the
            // final '&' to give "a=1&b=2".
            urls += params[i][0] + "=" + params[i][1] + "&";
        }
        if (Utils.checkNull(urls)) {
            urls = urls.substring(0, urls.length() - 1);
        }
        Log.e("loading", netType + "url===" + BaseConfig.config + api_url + urls);
        try {
            // Drops the first 11 characters before looking for a header. Any index or decrypt
            // exception here is swallowed, so only the log line is lost and the request still goes
            // out.
            urls = urls.substring(11, urls.length());
            // 7D layout: the two digits at positions 2–3 give a key length n, the next n
            // characters are the key, and the rest is the ciphertext. For example, "7D03abcXYZ"
            // gives n=3, key "abc" and ciphertext "XYZ".
            if (urls.startsWith("7D")) {
                int index = Integer.parseInt(urls.substring(2, 4));
                String AesKey = urls.substring(4, 4 + index);
                String t = urls.substring(4 + index, urls.length());
                urls = AESUtil.Decrypt(t, AesKey);
            } else if (urls.startsWith("7E")) {
                int index = Integer.parseInt(urls.substring(2, 4));
                if (index > 0) {
                    String t = urls.substring(4 + index, urls.length());
                    urls = AESUtil.Decrypt(t, Utils.getData("Token"));
                } else {
                    String t = urls.substring(4, urls.length());
                    urls = AESUtil.Decrypt(t, Utils.getData("Token"));
                }
            }
            Log.e("success", netType + "content===" + urls);
        } catch (Exception e) {
        }
        Request request = new Request.Builder()
                .url(BaseConfig.config + api_url)
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Whatever the IOException was, a failed POST is reported as TIMEOUT.
                senMessage(mHandler, TIMEOUT, null, tag, msgId);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (
                        response != null
                                && response.isSuccessful()
                                && response.body() != null) {
                    String responseBody = response.body().string();

                    if (Utils.checkNull(responseBody)) {
                        // Removes the first and last characters before checking the header; for
                        // example, "\"xyz\"" becomes "xyz".
                        responseBody = responseBody.substring(1, responseBody.length() - 1);
                        try {
                            // Uses the same 7D/7E layout as the logging code above. If parsing or
                            // decryption throws, responseBody keeps its unwrapped text and JSON
                            // parsing is still tried on it.
                            if (responseBody.startsWith("7D")) {
                                int index = Integer.parseInt(responseBody.substring(2, 4));
                                String AesKey = responseBody.substring(4, 4 + index);
                                String t = responseBody.substring(4 + index, responseBody.length());
                                responseBody = AESUtil.Decrypt(t, AesKey);
                            } else if (responseBody.startsWith("7E")) {
                                int index = Integer.parseInt(responseBody.substring(2, 4));
                                if (index > 0) {
                                    String t = responseBody.substring(4 + index, responseBody.length());
                                    responseBody = AESUtil.Decrypt(t, Utils.getData("Token"));
                                } else {
                                    String t = responseBody.substring(4, responseBody.length());
                                    responseBody = AESUtil.Decrypt(t, Utils.getData("Token"));
                                }
                            }
                        } catch (Exception e) {

                        }
                        Log.e("success", netType + "request===" + responseBody);
                        try {
                            // The catch below takes any Exception rather than only JSONException,
                            // so any failure to parse the decrypted text ends as ERROR with no
                            // object.
                            JSONObject jsonObject = new JSONObject(responseBody);
                            if ("Success".equals(jsonObject.optString("Type"))) {
                                senMessage(mHandler, SUCCESS, jsonObject, tag, msgId);
                            } else {
                                senMessage(mHandler, ERROR, jsonObject, tag, msgId);
                            }
                        } catch (Exception e) {
                            senMessage(mHandler, ERROR, null, tag, msgId);
                        }
                        return;
                    }
                }
                response.close();
                senMessage(mHandler, ERROR, null, tag, msgId);
                Log.e("error", netType + "request===" + response);
            }
        });
    }




    /**
     * 上传文件
     *
     * @param api_url 接口路径
     * @param file    要上传的文件
     */
    public static void doUpload(final Context context, final String netType, final Handler mHandler, String api_url, File file, final int tag, final int msgId) {
        // Sends two form parts: Ciphertext, which is the stored Token wrapped in JSON and
        // encrypted with that same Token, and imgPath, which holds the file's bytes under its own
        // name. The URL joins BaseConfig.config and api_url with a slash.
        OkHttpClient mOkHttpClient = OkHttp.getInstance().getOkHttpClient();
        String requestUrl = String.format("%s/%s", BaseConfig.config, api_url);
        String ciphertext = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Token", Utils.getData("Token"));
            jsonObject.put("ControllName", "");
            ciphertext = AESUtil.Encrypt(jsonObject.toString(), Utils.getData("Token"));
            // Puts the 7E header and then UserId in front of the ciphertext, in the slot that
            // doPost's 7E parsing skips over.
            ciphertext = "7E18" + Utils.getData("UserId") + ciphertext;
            //上传时采取post方式请求，构建请求body
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("Ciphertext", ciphertext);
            // A null media type sends this part without a Content-Type.
            builder.addFormDataPart("imgPath", file.getName(), RequestBody.create(null, file));
            RequestBody requestBodyupload = builder.build();
            Request request = new Request.Builder()
                    .url(requestUrl)
                    .post(requestBodyupload)
                    .build();
            // The token is masked as *** in this log line.
            Log.e("success", "上传url==" + BaseConfig.config + api_url + "Token=" + "***" + "&ControllName=" + "" + "&imgPath=" + file);
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    senMessage(mHandler, ERROR, null, tag, msgId);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (
                            response != null
                                    && response.isSuccessful()
                                    && response.body() != null) {
                        // Upload responses are parsed as plain JSON, with no unwrapping or
                        // decryption.
                        String responseBody = response.body().string();
                        if (Utils.checkNull(responseBody)) {
                            Log.e("success", netType + "request===" + responseBody);
                            try {
                                JSONObject jsonObject = new JSONObject(responseBody);
                                if ("Success".equals(jsonObject.optString("Type"))) {
                                    senMessage(mHandler, SUCCESS, jsonObject, tag, msgId);
                                } else {
                                    senMessage(mHandler, ERROR, jsonObject, tag, msgId);
                                }
                            } catch (JSONException e) {
                                senMessage(mHandler, ERROR, null, tag, msgId);
                            }
                            return;
                        }
                    }
                    response.close();
                    senMessage(mHandler, ERROR, null, tag, msgId);
                    Log.e("error", netType + "request===" + response);
                }
            });
        }catch (Exception e){
            // A failure while building the payload or request is reported as ERROR right away, and
            // no network call is made.
            senMessage(mHandler, ERROR, null, tag, msgId);
        }
    }

    /**
     * Shared by every callback to post a result: what is the status code, obj is the parsed
     * JSONObject (set only when one is given), arg1 is the caller's tag and arg2 its msgId.
     * sendMessage queues the Message, so mHandler's thread handles it rather than the OkHttp
     * worker.
     */
    public static void senMessage(Handler mHandler, int what, Object object, int arg1, int arg2) {
        Message message = mHandler.obtainMessage();
        message.what = what;
        if (object != null) {
            message.obj = object;
        }
        message.arg1 = arg1;
        message.arg2 = arg2;
        mHandler.sendMessage(message);
    }
}
