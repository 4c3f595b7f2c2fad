package com.cyvolio.cloud.service;

import android.os.Handler;

import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.model.MemberInfo;
import com.cyvolio.cloud.net.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The XlShare friend service of the signed-in user: the scratch card and its prize, and sharing
 * cloud-play files. Each call
 * posts one JSON command (Command_id, the user and session) to the service and hands the answer
 * to the caller's handler: what is the command's message id, arg1 0 with obj the answer's JSON
 * text, or arg1 the failure (the HTTP status, or -1 with no answer).
 */
public final class FriendService {

	/** Reply of {@link #getScratchCard}. */
	public static final int MSG_SCRATCH_CARD = 19900250;
	/** Reply of {@link #obtainScratchPrize}. */
	public static final int MSG_SCRATCH_PRIZE = 19900251;

	/** Reply of {@link #shareResources}: arg1 0 or the failure (the service's rtn_code too). */
	public static final int MSG_SHARE = 19900221;

	/** Reply of {@link #requestSense}: arg1 0 with the answer's JSON text in the data under SenseKeywordRsp's name. */
	public static final int MSG_SENSE = 19900248;

	/**
	 * Reply of {@link #loadShares}: arg1 0 or the failure; data current_size, total_size,
	 * last_time_line (where the next page starts), request_time_line (0 for a first page) and
	 * share_list (the UserTasks).
	 */
	public static final int MSG_SHARES = 19900217;
	/** Reply of {@link #cancelShare}: arg1 0 or the failure, arg2 0 for one file else 1, obj the files. */
	public static final int MSG_CANCEL_SHARE = 19900223;
	/** Reply of {@link #reportResources}: arg1 0 or the failure. */
	public static final int MSG_REPORT = 19900224;

	/**
	 * Reply of {@link #requestFriendList}: arg1 0 or the transport failure; data rtn_code, total_size,
	 * current_size, request_time_line, last_time_line and friendlist (Friends).
	 */
	public static final int MSG_FRIEND_LIST = 19900215;
	/** Reply of {@link #changeRelation} following a user: arg1 0 or the failure. */
	public static final int MSG_FOLLOW = 19900218;
	/** Reply of {@link #changeRelation} no longer following a user: arg1 0 or the failure. */
	public static final int MSG_UNFOLLOW = 19900220;
	/** Reply of {@link #getRelation}: arg1 0 or the failure, arg2 1 when the user is followed. */
	public static final int MSG_RELATION = 19900230;

	/** The friend service; a setting, so a run can point it elsewhere. */
	public static String serviceUrl = "http://api.service.example/xlshare/friend";

	private FriendService() {
	}

	/** Draws today's scratch card. */
	public static void getScratchCard(Handler handler) {
		post(handler, MSG_SCRATCH_CARD, command("scratch_card_draw_lottery_req"));
	}

	/**
	 * Claims the prize of the card drawn; a prize to be sent (a device) carries the winner's name,
	 * id number and phone, the others none.
	 */
	public static void obtainScratchPrize(Handler handler, String name, String personId, String phone) {
		JSONObject body = command("scratch_card_obtain_prize_req");
		try {
			if (name != null) {
				body.put("person_name", name).put("person_id", personId).put("person_phone", phone);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		post(handler, MSG_SCRATCH_PRIZE, body);
	}

	/** Reply of {@link #requestResourceDetail}: arg1 (and arg2) 0 with the detail's JSON text in the data under SearchResourceDetalRspData's name. */
	public static final int MSG_RESOURCE_DETAIL = 19900246;

	/** Asks for a search result's detail: the film and its files. */
	public static void requestResourceDetail(final Handler handler, String resourceId) {
		JSONObject body = command("resource_detail_req");
		try {
			body.put("resource_id", resourceId);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		post(new Handler(android.os.Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				android.os.Message reply = handler.obtainMessage(MSG_RESOURCE_DETAIL, msg.arg1, msg.arg1);
				android.os.Bundle data = new android.os.Bundle();
				data.putString(com.cyvolio.cloud.model.SearchResourceDetalRspData.class.getName(), (String) msg.obj);
				reply.setData(data);
				reply.sendToTarget();
			}
		}, MSG_RESOURCE_DETAIL, body);
	}

	/** Asks for at most count words that complete what was typed. */
	public static void requestSense(final Handler handler, String keyword, int count) {
		JSONObject body = command("sense_keyword_req");
		try {
			body.put("keyword", keyword).put("count", count);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		post(new Handler(android.os.Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				android.os.Message reply = handler.obtainMessage(MSG_SENSE, msg.arg1, 0);
				android.os.Bundle data = new android.os.Bundle();
				data.putString(com.cyvolio.cloud.action.search.SenseKeywordRsp.class.getName(), (String) msg.obj);
				reply.setData(data);
				reply.sendToTarget();
			}
		}, MSG_SENSE, body);
	}

	/** Shares cloud-play files with the user's followers. */
	public static void shareResources(final Handler handler, java.util.List<com.cyvolio.cloud.model.TaskFileInfo> files) {
		JSONObject body = command("share_resource_req");
		try {
			org.json.JSONArray list = new org.json.JSONArray();
			for (com.cyvolio.cloud.model.TaskFileInfo f : files) {
				list.put(new JSONObject().put("name", f.file_name).put("url", f.url).put("gcid", f.gcid)
						.put("cid", f.cid).put("size", f.file_size));
			}
			body.put("resources", list);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		post(new Handler(android.os.Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				int code = msg.arg1;
				if (code == 0) {
					try {
						code = new JSONObject((String) msg.obj).optInt("rtn_code", -1);
					} catch (JSONException e) {
						code = -1;
					}
				}
				handler.obtainMessage(MSG_SHARE, code, 0).sendToTarget();
			}
		}, MSG_SHARE, body);
	}

	/** A page of the files a user shares, from timeLine on (0: the newest), count at most. */
	public static void loadShares(final Handler handler, final long timeLine, long userId, int shareType, int count) {
		JSONObject body = command("get_share_list_req");
		try {
			body.put("share_userid", userId).put("time_line", timeLine).put("share_type", shareType).put("count", count);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		post(new Handler(android.os.Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				android.os.Message reply = handler.obtainMessage(MSG_SHARES);
				android.os.Bundle data = new android.os.Bundle();
				reply.arg1 = msg.arg1;
				try {
					if (msg.arg1 == 0) {
						JSONObject json = new JSONObject((String) msg.obj);
						reply.arg1 = json.optInt("rtn_code", -1);
						java.util.ArrayList<com.cyvolio.cloud.model.UserTask> list = new java.util.ArrayList<com.cyvolio.cloud.model.UserTask>();
						org.json.JSONArray items = json.optJSONArray("share_list");
						for (int i = 0; items != null && i < items.length(); i++) {
							list.add(new com.cyvolio.cloud.model.UserTask(items.getJSONObject(i)));
						}
						data.putInt("current_size", json.optInt("current_size"));
						data.putInt("total_size", json.optInt("total_size"));
						data.putLong("last_time_line", json.optLong("last_time_line"));
						data.putLong("request_time_line", timeLine);
						data.putParcelableArrayList("share_list", list);
					}
				} catch (JSONException e) {
					reply.arg1 = -1;
				}
				reply.setData(data);
				reply.sendToTarget();
			}
		}, MSG_SHARES, body);
	}

	/** A page of the users the signed-in user follows, from timeLine on (0: the first page). */
	public static void requestFriendList(final Handler handler, final long timeLine) {
		JSONObject body = command("get_follow_list_req");
		try {
			body.put("time_line", timeLine).put("count", 20);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		post(new Handler(android.os.Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				android.os.Message reply = handler.obtainMessage(MSG_FRIEND_LIST, msg.arg1, 0);
				android.os.Bundle data = new android.os.Bundle();
				try {
					if (msg.arg1 == 0) {
						JSONObject json = new JSONObject((String) msg.obj);
						java.util.ArrayList<com.cyvolio.cloud.model.Friend> list = new java.util.ArrayList<com.cyvolio.cloud.model.Friend>();
						org.json.JSONArray items = json.optJSONArray("follow_list");
						for (int i = 0; items != null && i < items.length(); i++) {
							list.add(new com.cyvolio.cloud.model.Friend(items.getJSONObject(i)));
						}
						data.putInt("rtn_code", json.optInt("rtn_code", -1));
						data.putInt("total_size", json.optInt("total_size"));
						data.putInt("current_size", list.size());
						data.putLong("request_time_line", timeLine);
						data.putLong("last_time_line", json.optLong("last_time_line"));
						data.putParcelableArrayList("friendlist", list);
					}
				} catch (JSONException e) {
					reply.arg1 = -1;
				}
				reply.setData(data);
				reply.sendToTarget();
			}
		}, MSG_FRIEND_LIST, body);
	}

	/** Whether the signed-in user follows a user. */
	public static void getRelation(final Handler handler, long userId) {
		JSONObject body = command("get_relation_req");
		try {
			body.put("friend_userid", userId);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		post(new Handler(android.os.Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				int followed = 0;
				try {
					followed = msg.arg1 == 0 ? new JSONObject((String) msg.obj).optInt("is_follow") : 0;
				} catch (JSONException e) {
					followed = 0;
				}
				handler.obtainMessage(MSG_RELATION, rtnCode(msg), followed).sendToTarget();
			}
		}, MSG_RELATION, body);
	}

	/**
	 * Follows ("follow_user_req") or no longer follows ("unfollow_user_req") a user; from is the
	 * screen the user was found on.
	 */
	public static void changeRelation(final Handler handler, final String command, long userId, int from) {
		JSONObject body = command(command);
		try {
			body.put("friend_userid", userId).put("from", from);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		final int what = "follow_user_req".equals(command) ? MSG_FOLLOW : MSG_UNFOLLOW;
		post(new Handler(android.os.Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				handler.obtainMessage(what, rtnCode(msg), 0).sendToTarget();
			}
		}, what, body);
	}

	/** Stops sharing the signed-in user's files. */
	public static void cancelShare(final Handler handler, final java.util.List<com.cyvolio.cloud.model.UserTask> tasks) {
		JSONObject body = command("cancel_share_req");
		try {
			body.put("gcids", gcids(tasks));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		post(new Handler(android.os.Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				handler.obtainMessage(MSG_CANCEL_SHARE, rtnCode(msg), tasks.size() == 1 ? 0 : 1, tasks).sendToTarget();
			}
		}, MSG_CANCEL_SHARE, body);
	}

	/** Tells the service a user's shared file was played; its play count is now count. */
	public static void reportPlay(Handler handler, long userId, String gcid, int count) {
		JSONObject body = command("report_play_req");
		try {
			body.put("share_userid", userId).put("gcid", gcid).put("play_count", count);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		post(handler, MSG_REPORT, body);
	}

	/** Reports a user's shared files as unfit to the service. */
	public static void reportResources(final Handler handler, long userId,
			java.util.List<com.cyvolio.cloud.model.UserTask> tasks, int moduleId) {
		JSONObject body = command("report_resource_req");
		try {
			body.put("share_userid", userId).put("gcids", gcids(tasks)).put("module_id", moduleId);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		post(new Handler(android.os.Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				handler.obtainMessage(MSG_REPORT, rtnCode(msg), 0).sendToTarget();
			}
		}, MSG_REPORT, body);
	}

	private static org.json.JSONArray gcids(java.util.List<com.cyvolio.cloud.model.UserTask> tasks) {
		org.json.JSONArray list = new org.json.JSONArray();
		for (com.cyvolio.cloud.model.UserTask t : tasks) {
			list.put(t.gcid);
		}
		return list;
	}

	/** The answer's rtn_code, or the transport failure. */
	private static int rtnCode(android.os.Message msg) {
		if (msg.arg1 != 0) {
			return msg.arg1;
		}
		try {
			return new JSONObject((String) msg.obj).optInt("rtn_code", -1);
		} catch (JSONException e) {
			return -1;
		}
	}

	static JSONObject command(String commandId) {
		JSONObject body = new JSONObject();
		try {
			body.put("Command_id", commandId).put("XL_LocationProtocol", "1.0");
			MemberInfo user = UserManager.getInstance().getMemberInfo();
			if (user != null) {
				body.put("userid", user.userid).put("session_id", user.session_id).put("vas_type", user.vas_type);
			}
			body.put("peerid", UserManager.getInstance().getPeerId());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return body;
	}

	static void post(final Handler handler, final int what, final JSONObject body) {
		new Thread("friend-service") {
			@Override
			public void run() {
				int code = -1;
				String answer = null;
				HttpURLConnection c = null;
				try {
					c = (HttpURLConnection) new URL(serviceUrl).openConnection();
					c.setConnectTimeout(10000);
					c.setReadTimeout(15000);
					c.setDoOutput(true);
					c.setRequestMethod("POST");
					c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = c.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					int status = c.getResponseCode();
					if (status == 200) {
						answer = new String(HttpRequest.readAll(c.getInputStream()), "UTF-8");
						code = 0;
					} else {
						code = status;
					}
				} catch (java.io.IOException e) {
					code = -1;
				} finally {
					if (c != null) {
						c.disconnect();
					}
				}
				if (handler != null) {
					handler.obtainMessage(what, code, 0, answer).sendToTarget();
				}
			}
		}.start();
	}
}
