package com.cyvolio.cloud.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.model.MemberInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The days of cloud play a member has left, read from the signed-in member's expiry date. The
 * state told listeners is 0 (no membership), 1 (days left) or 2 (expired); nothing here adds days.
 */
public class FreeDaysManager {

	/** The state of the free days was read. */
	public static final int TYPE_STATE = 19900235;
	/** The number of days was read. */
	public static final int TYPE_DAYS = 19900236;

	public interface OnChangeListener {
		void onChange(int result, int state, int type);
	}

	public interface FreeDaysListener {
		void onChange(int preVas, int nowVas, int remainDays);
	}

	/** True while the days are being read. */
	public static boolean retrieving;
	/** True when the signed-in user has no membership days at all. */
	public static boolean freeDaysUnused;

	private static int remainDays;
	private static int state;
	private static int vasType;
	private static OnChangeListener onChangeListener;
	private static final List<FreeDaysListener> listeners = new ArrayList<FreeDaysListener>();

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());

	public FreeDaysManager(Context context) {
		this.context = context;
		read();
	}

	public static void setOnChangeListener(OnChangeListener listener) {
		onChangeListener = listener;
	}

	public static synchronized void setListener(FreeDaysListener listener) {
		listeners.clear();
		registerListener(listener);
	}

	public static synchronized void registerListener(FreeDaysListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static synchronized void unregisterListener(FreeDaysListener listener) {
		listeners.remove(listener);
	}

	public static int getRemainDays() {
		return remainDays;
	}

	public static boolean isOverdue() {
		return state == 2;
	}

	/** Reads the days from the signed-in member and tells the listeners. */
	private void read() {
		retrieving = true;
		MemberInfo member = UserManager.getInstance().getMemberInfo();
		int pre = vasType;
		int days = 0;
		int newState = 0;
		vasType = member == null ? 0 : member.vas_type;
		if (member != null && member.expire_date != null && member.expire_date.length() >= 8) {
			try {
				long expire = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(member.expire_date.replace("-", "")
						.substring(0, 8)).getTime();
				long left = expire - System.currentTimeMillis();
				days = left > 0 ? (int) ((left + 86399999L) / 86400000L) : 0;
				newState = days > 0 ? 1 : 2;
			} catch (ParseException e) {
				newState = 0;
			}
		}
		remainDays = days;
		state = newState;
		freeDaysUnused = newState == 0;
		retrieving = false;
		final int preVas = pre;
		// Free days are a non-member's (the callers read them with !isVip): a member's screens
		// keep showing the membership's own expiry.
		final boolean vip = member != null && member.isVip;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (onChangeListener != null) {
					onChangeListener.onChange(remainDays, state, TYPE_STATE);
				}
				if (!vip) {
					tellListeners(preVas);
				}
			}
		});
	}

	private static void tellListeners(int preVas) {
		List<FreeDaysListener> copy;
		synchronized (FreeDaysManager.class) {
			copy = new ArrayList<FreeDaysListener>(listeners);
		}
		for (FreeDaysListener l : copy) {
			l.onChange(preVas, vasType, remainDays);
		}
	}

	/** No membership yet: the user is told how to get days. */
	public void handleNotOpened() {
		ToastUtil.show(context, "开通会员即可享受云播放", Toast.LENGTH_LONG);
	}

	/** Tells the user the state of the days (2: they are used up). */
	public void handleStatus(int status) {
		if (status == 2) {
			ToastUtil.show(context, "云播放会员已过期，请续费", Toast.LENGTH_LONG);
		}
	}

	/** The days were read again: the listeners hear the number. */
	public void handleQueryResult() {
		tellListeners(vasType);
	}

	/** Reads the days again, e.g. after a renewal. */
	public void showMoreDays() {
		read();
	}
}
