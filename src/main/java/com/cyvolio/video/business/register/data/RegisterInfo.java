/*
 * Gathers the values of one registration request: a nickname derived from the account, the
 * password passed twice through AESEncryptor.encrypt, and fixed defaults for the remaining fields,
 * with the source flag replaced only when a non-empty one is given.
 */
package com.cyvolio.video.business.register.data;

import com.cyvolio.video.support.util.AESEncryptor;

public class RegisterInfo {
	public String newMode = "new2";
	public String accountType; /* 1.邮箱，其他为手机 */
	public String account;
	public String password;
	public String pswVersion = "5";
	public String nickname = "lxuser";
	public String verifyCode;
	public String verifyType = "MDA";
	public String sourceFlag = "1003";

	public RegisterInfo(int accountType, String account, String passwordMD5,
						String verifyCode, String sourceFlag) {
		this.accountType = Integer.toString(accountType);
		this.account = account;
		if (accountType == 1) {
			nickname = extractNickname(account);
		} else {
			// Phone accounts get the fixed prefix plus their last three characters, so an account
			// ending in 234 gets the prefix followed by 234; the account must be at least three
			// characters long or substring throws.
			nickname = "手机用户" + account.substring(account.length() - 3, account.length());
		}
		this.password = AESEncryptor.encrypt(AESEncryptor.encrypt(passwordMD5));
		this.verifyCode = verifyCode;
		if (sourceFlag != null && sourceFlag.length() > 0) {
			this.sourceFlag = sourceFlag;
		}
	}
	
	private String extractNickname(String mail) {
		String nickName = "lxuser";
		try {
			String[] names = mail.split("@");
			nickName = names[0]; // '@'前面的作为默认昵称
			if (nickName.contains(".")) { // 如果前面的有.的话，只取.前面的作为昵称
				nickName = nickName.split("\\.")[0];
			}
			if(nickName.length() > 15){
				nickName = nickName.substring(0, 15);
			} 
		}catch (Exception e) { //异常的话，写死nickname
			nickName = "lxuser";
		}
		return nickName;
	}
}
