package com.cyvolio.cloud.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences操作封装类
 */
public final class SharedPrefs {

	/**
	 * Public so callers can read the underlying preferences directly.
	 */
	public final SharedPreferences prefs;

	public SharedPrefs(Context context, String shareName) {
		this.prefs = context.getSharedPreferences(shareName, Context.MODE_PRIVATE);
	}

	/**
	 * Opens the named file on each call; a missing key reads as 0.
	 */
	public static int getInt(Context context, String shareName, String key) {
		return context.getSharedPreferences(shareName, Context.MODE_PRIVATE)
				.getInt(key, 0);
	}

	public final long getLong(String key)
	{
		return prefs.getLong(key, 0);
	}
	/**
	 * 存储 Object
	 * <p/>
	 * 注意其中的Bean类都必须实现序列化
	 *
	 * @param key      键
	 * @param obj      任意可序列化的对象
	 */
	public final void putObject(String key, Object obj) {
		// The object is stored as a Base64 string of its Java serialization, so it and every
		// object it references must be Serializable.
		SharedPreferences.Editor editor = prefs.edit();
		String temp = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			oos.flush();
			oos.close();
			baos.close();
			temp = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			return;
		}
		// If serialization fails, nothing is written and the previously stored value is kept.
		editor.putString(key, temp);
		// commit writes synchronously; its success result is ignored here.
		editor.commit();
	}

	/**
	 * 存储 String
	 *
	 * @param key    键
	 * @param value  值
	 */
	public final void putString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 将boolean值存入preferences
	 *
	 * @param key
	 * @param flag
	 */
	public final void putBoolean(String key, boolean flag) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, flag);
		editor.commit();
	}

	/**
	 * 获取 Object
	 *
	 * @param key    键
	 * @return Object
	 */
	public final Object getObject(String key) {
		// Returns null for a missing key and for any decode or deserialization failure alike.
		String content = prefs.getString(key, null);
		if (content != null) {
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(content, Base64.DEFAULT));
				ObjectInputStream ois = new ObjectInputStream(bais);
				Object o = ois.readObject();
				bais.close();
				ois.close();
				return o;
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * 获取字符串
	 *
	 * @param key          键
	 * @param defaultValue 默认值
	 * @return 字符串结果
	 */
	public final String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	/**
	 * Retrieve a boolean value from preferences
	 *
	 * @param key
	 * @param defaultValue
	 * @return retrieved value or default value if none is found
	 */
	public final boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	/**
	 * 删除指定键值
	 *
	 * @param key 键
	 */
	public final void remove(String key) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}

}
