/*
 * Issues the account registration calls through a DataTask supplied by the caller. Each public
 * method installs a listener whose onPrepare fills in the URL (and, for register, the POST form),
 * then starts the task. In onComplete the reply is parsed as CheckValidPo and handed to the
 * RegisterListener whatever errCode says, so callers judge success from the result object. One
 * shared instance is created lazily by getInstance.
 */
package com.cyvolio.video.business.register.data;

import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.util.AESEncryptor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

public class RegisterManager {
	private static RegisterManager instance;
	
	private final String verifyImageUrl = "http://verify.account.example/image?t=MDA";
	private final String checkBindUrl = "http://api.account.example/register?m=checkBind&type={0}&account={1}";
	private final String checkPasswordUrl = "http://api.account.example/register?m=checkPassword&psw={0}";
	private final String registerUrl = "http://api.account.example/register2";
	private final String sendSmsUrl = "http://api.account.example/register?m=sendSms&to={0}&f=1003";
	private final String checkIpUrl = "http://api.account.example/register?m=checkIp&ip=*";

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static RegisterManager getInstance() {
		if (instance == null) {
			instance = new RegisterManager();
		}
		return instance;
	}

	public void checkBind(DataTask dataTask, final RegisterListener listener,
						  final int type, final String account) {
		dataTask.setListener(new DataTask.DataTaskListener() {
			@Override
			public void onPrepare(DataTask dataTask) {
				dataTask.setUrl(MessageFormat.format(checkBindUrl, type, encodeParam(account)));
			}

			@Override
			public void onComplete(int errCode, String errDesc, DataTask dataTask) {
				CheckValidPo po = dataTask.getResult(CheckValidPo.class);
				listener.onCheckResult(po);
			}
			
		});
		dataTask.execute();
	}
	
	public void checkPassword(DataTask dataTask, final RegisterListener listener,
							  final String password) {
		dataTask.setListener(new DataTask.DataTaskListener() {
			@Override
			public void onPrepare(DataTask dataTask) {
				// The password goes through AESEncryptor.encrypt twice, the same treatment
				// RegisterInfo applies to the psw it sends.
				dataTask.setUrl(MessageFormat.format(checkPasswordUrl, AESEncryptor.encrypt(AESEncryptor.encrypt(password))));
			}

			@Override
			public void onComplete(int errCode, String errDesc, DataTask dataTask) {
				CheckValidPo po = dataTask.getResult(CheckValidPo.class);
				listener.onCheckResult(po);
			}
			
		});
		dataTask.execute();
	}
	
	public void register(DataTask dataTask, final RegisterListener listener, final int type,
						 final String... args) {
		dataTask.setListener(new DataTask.DataTaskListener() {
			@Override
			public void onPrepare(DataTask dataTask) {
				// args must hold the account and the password MD5, with an optional verify code
				// third; fewer than two entries makes onPrepare throw
				// ArrayIndexOutOfBoundsException.
				String account = args[0];
				String passwordMD5 = args[1];
				String verifyCode = args.length > 2 ? args[2] : null;
				
				// A null source flag leaves the default in RegisterInfo in place.
				RegisterInfo info = new RegisterInfo(type, account, passwordMD5, verifyCode, null);
				dataTask.setUrl(registerUrl);
				dataTask.setPost(true);
				dataTask.addHeader("Cookie", "VERIFY_KEY=null");
				dataTask.addParam("m", info.newMode);
				dataTask.addParam("type", info.accountType);
				dataTask.addParam("account", info.account);
				dataTask.addParam("psw", info.password);
				dataTask.addParam("psw2", info.pswVersion);
				dataTask.addParam("nickname", info.nickname);
				// A missing verify code is sent as an empty string rather than left out.
				dataTask.addParam("verifycode", (info.verifyCode == null ? "" : info.verifyCode));
				dataTask.addParam("verifytype", info.verifyType);
				dataTask.addParam("f", info.sourceFlag);
				dataTask.addParam("ip", "*");
			}

			@Override
			public void onComplete(int errCode, String errDesc, DataTask dataTask) {
				CheckValidPo po = dataTask.getResult(CheckValidPo.class);
				listener.onCheckResult(po);
			}
			
		});
		dataTask.execute();
	}
	
	public void sendSms(DataTask dataTask, final RegisterListener listener, final String phone) {
		dataTask.setListener(new DataTask.DataTaskListener() {
			@Override
			public void onPrepare(DataTask dataTask) {
				dataTask.setUrl(MessageFormat.format(sendSmsUrl, encodeParam(phone)));
			}

			@Override
			public void onComplete(int errCode, String errDesc, DataTask dataTask) {
				CheckValidPo po = dataTask.getResult(CheckValidPo.class);
				listener.onCheckResult(po);
			}
			
		});
		dataTask.execute();
	}
	
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	/**
	 * Receives the parsed reply of every call in this class, whether the request succeeded or not.
	 */
	public interface RegisterListener {
		public void onCheckResult(CheckValidPo result);
	}
}
