/*
 * Fetches playback information for one video from a remote server through an encrypted HTTP POST
 * and delivers the result on the main thread. The constructor picks a protocol version and an RSA
 * modulus and exponent by source type, and reads the peer and user ids once. requestVodInfo then
 * starts an AsyncTask that does all network and crypto work in the background. Each request makes
 * a fresh random secret, sends it RSA-encrypted in the URL, uses it to AES-encrypt the JSON body,
 * and reuses the same secret to decrypt the Base64 reply. The reply is parsed into a VodInfoPo and
 * turned into a result code. It is reported to statistics when parsing succeeds, and handed to the
 * callback unless the cancelled flag is set.
 */
package com.cyvolio.video.business.player.request;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.player.constant.VideoFormat;
import com.cyvolio.video.business.player.data.PlayerEpisodeFactory;
import com.cyvolio.video.business.player.util.StringUtil;
import com.cyvolio.video.business.player.util.UrlUtil;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.AESHelper;
import com.cyvolio.video.support.util.PhoneUtil;
import com.cyvolio.video.support.util.RSAHelper;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从点播服务器获取点播信息的异步任务
 */
public class KankanVodInfoRequestDTask {

    /**
     * Holds 0 or 1 after construction; any other constructor argument leaves it at 0.
     */
    private int sourceType = 0;
    private AsyncTask<Void, Void, Void> requestTask;
    /**
     * Checked before a request starts and again just before the callback runs; while true, no new
     * task starts and no callback is delivered.
     */
    private boolean cancelled = false;
    private String version;
    /**
     * Passed to RSAHelper.encrypt as modulus and exponent when wrapping each request's secret; set
     * only for source types 0 and 1.
     */
    private String rsaModulus;
    private String rsaExponent;
    private String peerId;
    private String userId;
    private boolean reportEnabled = true;
    /**
     * Bound to the main looper so the callback posted from the background thread runs on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public KankanVodInfoRequestDTask(int sourceType) {
        super();
        // Source type 0 uses version "2.0" and type 1 uses "3.0", each with its own RSA values;
        // for any other value version, rsaModulus and rsaExponent stay null.
        if (sourceType == 0) {
            this.sourceType = sourceType;
            version = "2.0";
            rsaModulus = "E54754CEDC961E819242C19111515909C15C8A5C3BB32EEA6EA04994F3B34FAF39C319B9E3760CCD2BE4470A3AD17D2BA61347A92506A7D06E26DBF4C1F5649985475616B89FE0669C3C6F0398F0F9F5B70325776C3D5A9FAA402FFA8F41F729079438A377E2081B9BC58CA63383B0163B9CEB4513E6C177489A9C104DDBC02D";
            rsaExponent = "010001";
        } else if (sourceType == 1) {
            this.sourceType = sourceType;
            version = "3.0";
            rsaModulus = "DBE7B67E95C54CF485A028FE8C38C39CCB6641BE74404F1E4A6054F955774EF3C10FCD7321D0459D1C446631507537D3D36623A081CB2410D93BF25F00726CEBB66325012A1ABA96CD38C3C74650AF7DE26F798151437BD4BDBC666EA91B5403D5844A0AE57410F0DAD670B4D3C494E4D8E1C31662D361FD7F63F27733B29607";
            rsaExponent = "010001";
        }
        // Both ids go into the encrypted request body; an empty peer id becomes "0".
        peerId = PhoneUtil.getPeerId(VideoApplication.appContext);
        if (TextUtils.isEmpty(peerId))
            peerId = "0";
        // With no logged-in user, or an empty id string, userId falls back to "0"; appending ""
        // turns the user's id into text.
        UserPo user = UserManager.getInstance().getUser();
        if (user != null)
            userId = user.userID + "";
        if (TextUtils.isEmpty(userId))
            userId = "0";
    }

    /**
     * 请求点播信息
     */
    public void requestVodInfo(final String movieId, final String subMovieId, final String fileName, final VideoFormat vodType,
                               final Bundle extras, final PlayerRequestManager.OnRequestCallback callback) {
        // A cancelled object never starts a new request; requestTask is replaced on each call, so
        // only the latest AsyncTask is referenced.
        if (isCancelled())
            return;
        // Each call builds a new anonymous AsyncTask whose fields hold one request's parsed result
        // and code.
        requestTask = new AsyncTask<Void, Void, Void>() {

            long startTime = 0;

            // Written by doRequest on the background thread and read by the Runnable it posts
            // afterwards; resultCode stays -1 when nothing sets a more specific value.
            VodInfoPo result = null;
            int resultCode = -1;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected Void doInBackground(Void... params) {
                // All work, including the callback hand-off, happens inside doRequest;
                // onPostExecute adds nothing beyond the base class.
                return doRequest(params);
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                finishRequest(aVoid);
            }

            protected Void doRequest(Void... params) {
                startTime = System.currentTimeMillis();
                DefaultHttpClient httpClient = null;
                // The catch clauses below map each failure to its own result code; the specific
                // network exceptions must stay ahead of IOException, their common superclass, and
                // anything else, such as a JSONException from building the body, lands in
                // ERROR_JAVA_EXCEPTION.
                try {
                    // A fresh secret for each request, used both to encrypt the body and to
                    // decrypt this request's reply.
                    byte[] secret = buildKeyBytes(peerId);
                    // The secret reaches the server only in RSA-encrypted form, passed through
                    // StringUtil.encode and sent as the key query parameter.
                    byte[] key = RSAHelper.encrypt(rsaModulus, rsaExponent, 16, secret);
                    key = StringUtil.encode(key, key.length);
                    String id = new String(key);
                    String version = KankanVodInfoRequestDTask.this.version;
                    // The file name is URL-encoded before going into the JSON, so it stays
                    // percent-encoded inside the decrypted body.
                    String encodedFileName = URLEncoder.encode(fileName, "UTF-8");
                    String encodedPostInfo = null;
                    JSONObject jo = new JSONObject();
                    jo.put("movieid", movieId);
                    jo.put("submovieid", subMovieId);
                    jo.put("filename", encodedFileName);
                    jo.put("peerid", peerId);
                    jo.put("userid", userId);
                    jo.put("vod_type", vodType.getVodType());
                    // The whole JSON object, with ids, file name and vod_type, is encrypted as
                    // UTF-8 bytes with the per-request secret.
                    byte[] encrypted = AESHelper.encrypt(secret, jo.toString().getBytes("utf-8"));
                    // Base64.DEFAULT inserts line breaks into long output; the text is URL-encoded
                    // here and then encoded again by UrlEncodedFormEntity as the post_info field.
                    encodedPostInfo = URLEncoder.encode(Base64.encodeToString(encrypted, Base64.DEFAULT), "UTF-8");
                    List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                    params1.add(new BasicNameValuePair("post_info", encodedPostInfo));
                    UrlEncodedFormEntity request = new UrlEncodedFormEntity(params1, "utf-8");
                    // The protocol version becomes the id query parameter and the RSA-wrapped
                    // secret the key parameter.
                    String urlPathStr = "http://ci.vod.example/movie_client/get_url" + "?id=" + version + "&key=" + id;
                    HttpPost post = new HttpPost(urlPathStr);
                    post.setEntity(request);
                    post.addHeader("Referer", "http://vod.example");
                    post.addHeader("User-Agent", UrlUtil.getUserAgent());
                    post.addHeader("Accept", "application/json");
                    post.addHeader("Accept-Charset", "GBK,utf-8");
                    post.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    HttpParams httpParameters = new BasicHttpParams();
                    // Connecting and each socket read are limited to 20 seconds.
                    HttpConnectionParams.setConnectionTimeout(httpParameters, 20 * 1000);
                    HttpConnectionParams.setSoTimeout(httpParameters, 20 * 1000);
                    httpClient = new DefaultHttpClient(httpParameters);
                    HttpResponse httpResponse = httpClient.execute(post);
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    // Only status 200 carries an encrypted body; two specific error statuses get
                    // their own codes and every other status becomes ERROR_UNKNOWN.
                    if (statusCode == 200) {
                        HttpEntity entity = httpResponse.getEntity();
                        String responseString = null;
                        responseString = EntityUtils.toString(entity, "UTF-8");
                        // If Base64 decoding or decryption fails, decryptResponse returns null,
                        // parseVodInfo then returns null, and resultCode stays -1 with no report
                        // sent.
                        String decryptedString = decryptResponse(secret, responseString);
                        result = parseVodInfo(decryptedString);
                        resultCode = toResultCode(result);
                        if (reportEnabled && result != null) {
                            int playerType = 0;
                            // FLV maps to player type 0 and MP4 to 4; any other format also
                            // reports 0.
                            if (vodType == VideoFormat.FLV) {
                                playerType = 0;
                            } else if (vodType == VideoFormat.MP4) {
                                playerType = 4;
                            }
                            // Available resolutions form a bit mask: type 0 adds 1, type 1 adds 2,
                            // type 2 adds 4. For URLs with types 0, 2 and 2 the flags give 1 + 4 =
                            // 5; repeated or unknown types add nothing more.
                            int definition = 0;
                            boolean sFlag = false;
                            boolean hFlag = false;
                            boolean sdFlag = false;
                            // playUrls is created with the VodInfoPo, so with no parsed URLs the
                            // loop sees an empty list.
                            for (VodInfoPo.Play_Url url : result.playUrls) {
                                if (url != null) {
                                    switch (url.resolutionType) {
                                        case 0:
                                            sFlag = true;
                                            break;
                                        case 1:
                                            hFlag = true;
                                            break;
                                        case 2:
                                            sdFlag = true;
                                            break;
                                    }
                                }
                            }
                            // 可用清晰度按位组合
                            if (sFlag)
                                definition += 1;
                            if (hFlag)
                                definition += 2;
                            if (sdFlag)
                                definition += 4;
                            int sourceIndex = 0;
                            // Without extras the source index stays 0; Bundle.getInt also returns
                            // 0 when the key is absent.
                            if (extras != null)
                                sourceIndex = extras.getInt(PlayerEpisodeFactory.ExtraParam.SOURCE_INDEX);
                            // The report carries the server's raw ret value, not the mapped
                            // resultCode, and is sent even when ret signals an error.
                            StatisticalReport.getInstance().reportMedialibPlay(result.ret, playerType, movieId, subMovieId, null, definition, 0, sourceIndex);
                        }
                    } else if (statusCode == PlayerRequestResult.HttpConstant.HTTP_IP_FORBID_ERROR) {
                        resultCode = PlayerRequestResult.ERROR_IP_FORBID_ERROR;
                    } else if (statusCode == PlayerRequestResult.HttpConstant.HTTP_PARSE_POST_INFO_ERROR) {
                        resultCode = PlayerRequestResult.ERROR_PARSE_POST_INFO_ERROR;
                    } else {
                        resultCode = PlayerRequestResult.ERROR_UNKNOWN;
                    }
                } catch (UnknownHostException e) {
                    resultCode = PlayerRequestResult.ERROR_UNKNOWN_HOST_EXCEPTION;
                } catch (SocketException e) {
                    resultCode = PlayerRequestResult.ERROR_SOCKET_EXCEPTION;
                } catch (SocketTimeoutException e) {
                    resultCode = PlayerRequestResult.ERROR_SOCKET_TIMEOUT_EXCEPTION;
                } catch (ClientProtocolException e) {
                    resultCode = PlayerRequestResult.ERROR_CLIENT_PROTOCOL_EXCEPTION;
                } catch (IOException e) {
                    resultCode = PlayerRequestResult.ERROR_IO_EXCEPTION;
                } catch (ParseException e) {
                    resultCode = PlayerRequestResult.ERROR_PARSE_EXCEPTION;
                } catch (Exception e) {
                    // Catches any exception not matched above, for example a JSONException thrown
                    // while building the request body.
                    resultCode = PlayerRequestResult.ERROR_JAVA_EXCEPTION;
                } finally {
                    // Runs on every path so the client's connections are released even after an
                    // exception.
                    if (httpClient != null)
                        httpClient.getConnectionManager().shutdown();
                }
                // The callback is posted from the background thread before doInBackground returns,
                // not from onPostExecute; resultCode and result no longer change by this point.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancellation is checked at delivery time; onRequestSucceeded is called
                        // for failures too, with the error carried in resultCode and result
                        // possibly null.
                        if (!KankanVodInfoRequestDTask.this.isCancelled() && callback != null)
                            callback.onRequestSucceeded(resultCode, result, extras);
                    }
                });
                return null;
            }

            // Only calls the base implementation; delivery already happened in doRequest.
            protected void finishRequest(Void aVoid) {
                super.onPostExecute(aVoid);
            }

            /**
             * 解析点播信息
             */
            private VodInfoPo parseVodInfo(String stringEntity) {
                // Returns null for empty input, unparsable JSON or a missing resp object;
                // otherwise fields missing from the JSON take the opt defaults, 0 for numbers and
                // an empty string for text.
                VodInfoPo vodInfoPo = null;
                JSONObject response = null;
                if (!TextUtils.isEmpty(stringEntity)) {
                    try {
                        response = new JSONObject(stringEntity);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (response != null) {
                    JSONObject resp = response.optJSONObject("resp");
                    if (resp != null) {
                        // Missing ret and state both read as 0, which toResultCode treats as
                        // success.
                        vodInfoPo = new VodInfoPo();
                        //返回码
                        vodInfoPo.ret = resp.optInt("ret");
                        //资源状态
                        vodInfoPo.state = resp.optInt("state");
                        //原始信息
                        JSONObject src_info = resp.optJSONObject("src_info");
                        if (src_info != null) {
                            vodInfoPo.gcid = src_info.optString("gcid");
                            vodInfoPo.cid = src_info.optString("cid");
                            vodInfoPo.duration = src_info.optLong("duration");
                            vodInfoPo.fileSize = src_info.optLong("filesize");
                        }
                        // Array entries that are not JSON objects are skipped, so playUrls may be
                        // shorter than the array.
                        JSONArray playUrls = resp.optJSONArray("play_url");
                        if (playUrls != null && playUrls.length() > 0) {
                            for (int i = 0; i < playUrls.length(); i++) {
                                JSONObject playUrl = playUrls.optJSONObject(i);
                                if (playUrl != null) {
                                    VodInfoPo.Play_Url po = new VodInfoPo.Play_Url();
                                    po.gcid = playUrl.optString("gcid");
                                    po.cid = playUrl.optString("cid");
                                    po.vodUrl = playUrl.optString("vod_url");
                                    po.resolutionType = playUrl.optInt("resolution_type");
                                    po.fileSize = playUrl.optLong("file_size");
                                    po.hasSubtitle = playUrl.optInt("has_subtitle");
                                    vodInfoPo.playUrls.add(po);
                                }
                            }
                        }
                    }
                }
                return vodInfoPo;
            }

            // Returns 0 only when ret and state are both 0. A nonzero ret decides the code even if
            // state is also set; with ret 0, state is mapped instead, e.g. STATE_WAITING_TRANSCODE
            // gives ERROR_WAITING_TRANSCODE. Unknown values and a null input leave -1.
            private int toResultCode(VodInfoPo vodInfoPo) {
                int code = -1;
                if (vodInfoPo != null) {
                    if (vodInfoPo.ret == 0 && vodInfoPo.state == 0) {
                        code = 0;
                    } else if (vodInfoPo.ret != 0) {
                        switch (vodInfoPo.ret) {
                            case PlayerRequestResult.JsonConstant.KANKAN_VOD_RET_ARGUMENT_INVALID:
                                code = PlayerRequestResult.ERROR_ARGUMENT_INVALID;
                                break;
                            case PlayerRequestResult.JsonConstant.KANKAN_VOD_RET_ORIGIN_INFO_QUERY_ERROR:
                                code = PlayerRequestResult.ERROR_ORIGIN_INFO_QUERY_ERROR;
                                break;
                            case PlayerRequestResult.JsonConstant.KANKAN_VOD_RET_TRANSCODE_INFO_QUERY_ERROR:
                                code = PlayerRequestResult.ERROR_TRANSCODE_INFO_QUERY_ERROR;
                                break;
                            case PlayerRequestResult.JsonConstant.KANKAN_VOD_RET_CDN_INFO_QUERY_ERROR:
                                code = PlayerRequestResult.ERROR_CDN_INFO_QUERY_ERROR;
                                break;
                            case PlayerRequestResult.JsonConstant.KANKAN_VOD_RET_SERVER_ERROR:
                                code = PlayerRequestResult.ERROR_SERVER_ERROR;
                                break;
                        }
                    } else {
                        switch (vodInfoPo.state) {
                            case PlayerRequestResult.JsonConstant.STATE_CANNOT_SECOND_DOWNLOAD:
                                code = PlayerRequestResult.ERROR_CANNOT_SECOND_DOWNLOAD;
                                break;
                            case PlayerRequestResult.JsonConstant.STATE_CANNOT_SECOND_TRANSCODE:
                                code = PlayerRequestResult.ERROR_CANNOT_SECOND_TRANSCODE;
                                break;
                            case PlayerRequestResult.JsonConstant.STATE_WAITING_TRANSCODE:
                                code = PlayerRequestResult.ERROR_WAITING_TRANSCODE;
                                break;
                            case PlayerRequestResult.JsonConstant.STATE_TRANSCODE_ERROR:
                                code = PlayerRequestResult.ERROR_TRANSCODE_ERROR;
                                break;
                        }
                    }
                }
                return code;
            }
        };
        // Before Honeycomb execute() is used; from Honeycomb on, executeOnExecutor with
        // THREAD_POOL_EXECUTOR lets several requests run in parallel instead of queuing serially.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            requestTask.execute();
        else
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 生成密钥
     */
    private byte[] buildKeyBytes(String peerId) {
        // Normally the secret is 16 random bytes fed to AESHelper.generateKey(128, ...), with any
        // zero byte in its result replaced by 1.
        byte[] secret = new byte[16];
        new SecureRandom().nextBytes(secret);
        try {
            secret = AESHelper.generateKey(128, secret);
            int i = 0;
            int len = secret.length;
            for (i = 0; i < len; i++) {
                if (secret[i] == 0) {
                    secret[i] = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            secret = null;
        }
        // Fallback when key generation throws: a random long is brought into 1 to 1999999999999999
        // and its decimal digits become the secret. For key % 10^15 = 123 that gives
        // 1000000000000123, a 16-byte secret; for -400000000000000 it gives 600000000000000, only
        // 15 bytes.
        if (secret == null) {
            SecureRandom rand = new SecureRandom();
            long key = rand.nextLong();
            long tmpKey = 1000000000000000l + (key % 1000000000000000l);
            String keyStr = String.valueOf(tmpKey);
            secret = keyStr.getBytes();
        }
        int len = secret.length;
        // Repeats the zero-byte replacement for whichever path produced the secret; decimal digit
        // bytes are never zero.
        for (int i = 0; i < len; i++) {
            if (secret[i] == 0) {
                secret[i] = 1;
            }
        }
        return secret;
    }

    /**
     * 解密点播返回结果
     */
    private String decryptResponse(byte[] secret, String response) {
        // Reverses the response encoding: Base64 text to bytes, AES-decrypt with the request's
        // secret, then UTF-8 text. Any exception along the way yields null instead of propagating.
        String result = null;
        try {
            byte[] out = Base64.decode(response, Base64.DEFAULT);
            byte[] decryptedBytes = AESHelper.decrypt(secret, out);
            result = new String(decryptedBytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads this object's own cancelled flag, separate from the AsyncTask's cancellation state.
     */
    public boolean isCancelled() {
        return cancelled;
    }

}
