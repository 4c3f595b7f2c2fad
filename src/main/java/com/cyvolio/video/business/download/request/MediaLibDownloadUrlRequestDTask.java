/*
 * Builds a request for a media-library download address and later decrypts the reply. The
 * constructor does the steps in order: it registers itself as the listener, reads the peer id,
 * creates a random 16-byte session key, then calls requestUrl. requestUrl sends that key
 * RSA-encrypted in the URL and the request body AES-encrypted under the same key. The key stays in
 * aesKey so the same instance can decrypt the reply. getDownloadUrl reads the stored response
 * string and returns the decrypted text, or null when the response is empty or decryption fails.
 */
package com.cyvolio.video.business.download.request;

import android.text.TextUtils;
import android.util.Base64;

import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.download.manager.DownloadVideoInfoPo;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.player.util.StringUtil;
import com.cyvolio.video.business.player.util.UrlUtil;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.util.AESHelper;
import com.cyvolio.video.support.util.PhoneUtil;
import com.cyvolio.video.support.util.RSAHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaLibDownloadUrlRequestDTask extends DataTask implements DataTask.DataTaskListener {
	
	private static String rsaAlgorithm = "RSA";
	private static String rsaTransformation = "RSA/ECB/NoPadding";
	private static String aesAlgorithm = "AES";
	private static String aesTransformation = "AES/ECB/PKCS5Padding";
	private static String secureRandomAlgorithm = "SHA1PRNG";
	
	/**
	 * Per-instance session key, set once in the constructor and used both to encrypt the POST body
	 * and to decrypt the reply, so it must not change between the two.
	 */
	private byte[] aesKey = null;
	private DownloadVideoInfoPo videoInfo;
	
	private String version;
	private String rsaModulus;
	private String peerId;
	
	static {
		// Runs once when the class loads, before any constructor, so every RSAHelper and AESHelper
		// call in this class sees these algorithm settings.
		RSAHelper.init(rsaAlgorithm, rsaTransformation);
		AESHelper.init(aesAlgorithm, aesTransformation, secureRandomAlgorithm);
	}
	
	public MediaLibDownloadUrlRequestDTask(DownloadVideoInfoPo videoInfo) {
		this.videoInfo = videoInfo;
		setListener((DataTask.DataTaskListener) this);
		version = "3.0";
		rsaModulus = "DBE7B67E95C54CF485A028FE8C38C39CCB6641BE74404F1E4A6054F955774EF3C10FCD7321D0459D1C446631507537D3D36623A081CB2410D93BF25F00726CEBB66325012A1ABA96CD38C3C74650AF7DE26F798151437BD4BDBC666EA91B5403D5844A0AE57410F0DAD670B4D3C494E4D8E1C31662D361FD7F63F27733B29607";
		peerId = PhoneUtil.getPeerId(VideoApplication.appContext);
		// Must run before requestUrl, which reads aesKey for both the key parameter and the body.
		aesKey = createSessionKey(peerId);	
		requestUrl();
	}
	
	private void requestUrl() {
		try {
			// The session key is RSA-encrypted, passed through StringUtil.encode and turned into a
			// string so it can travel as the key query parameter.
			byte[] key = RSAHelper.encrypt(rsaModulus, "010001", 16, aesKey);
			key = StringUtil.encode(key, key.length);
			String strKey = new String(key);
			
			StringBuilder downloadUrl = new StringBuilder()
            		.append("http://ci.vod.example/movie_client/get_url?")
            		.append("id=").append(version).append("&")
            		.append("key=").append(strKey);
			
			// The file name is URL-encoded here inside the JSON, and the whole encrypted body is
			// URL-encoded again below.
			String filename = URLEncoder.encode(videoInfo.fileName, "UTF-8");
			JSONObject post = new JSONObject();
			post.put("movieid", videoInfo.movieId);
			post.put("submovieid", videoInfo.subMovieId);
			post.put("filename", filename);
            UserPo user = UserManager.getInstance().getUser();
            // Without a logged-in user, userid is sent as 0.
            post.put("userid", user != null ? user.userID : 0L);
            post.put("peerid", peerId);
            post.put("vod_type", videoInfo.initVideoType);
            
            // Body path: JSON text to UTF-8 bytes, AES under the session key, then Base64, then
            // URL-encoding, added as the post_info form parameter.
            byte[] encrypt = AESHelper.encrypt(aesKey, post.toString().getBytes("UTF-8"));
            String postInfo = URLEncoder.encode(Base64.encodeToString(encrypt, Base64.DEFAULT),	"UTF-8");
            
            setPost(true);
            addParam("post_info", postInfo);
            
            setUrl(downloadUrl.toString());
            addHeader("User-Agent", UrlUtil.getUserAgent());
            
            addHeader("Referer", "http://vod.example");
            addHeader("Accept", "application/json");
            addHeader("Accept-Charset", "GBK,utf-8");
            addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPrepare(DataTask dt) {
	}

	@Override
	public void onComplete(int errCode, String errString, DataTask dt) {
		// Only a 200 result is decrypted; the text is not stored, and callers read it through
		// getDownloadUrl.
		if (errCode == 200) {
			decryptResponse(errString);
		}
	}
	
	 /**
     * 创建本地密钥。用RSA非对称加密算法加密本地密钥，再使用AES对称加密算法加密请求报文数据。
     */
    private static byte[] createSessionKey(String peerid) {
        byte[] sessionKey = new byte[16];
        new SecureRandom().nextBytes(sessionKey);

        // 密钥中不能含有0字节
        for (int i = 0; i < sessionKey.length; i++) {
            if (sessionKey[i] == 0) {
                sessionKey[i] = 1;
            }
        }

        return sessionKey;
    }
    
    /**
     * 解密request返回的下载地址，将报文解出来。
     */
    private String decryptResponse(String response) {
        // Stays null when Base64 decoding or AES decryption throws, so callers must handle a null
        // result.
        String msg = null;
        try {
            byte[] data = Base64.decode(response, Base64.DEFAULT);
            data = AESHelper.decrypt(aesKey, data);
            msg = new String(data, "UTF-8");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        return msg;
    }

    public String getDownloadUrl() {
    	String downloadResponse = this.getResponseString();
    	return TextUtils.isEmpty(downloadResponse) ? null : decryptResponse(downloadResponse);
    }
}
