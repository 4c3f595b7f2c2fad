/*
 * Runs login and logout operations through one process-wide instance and routes their results back
 * to listeners. Init must come first, on a thread with a Looper: it records the caller's context,
 * peer id and identity, builds the known action list, and creates the Handler that later work is
 * posted to. Login and Logout build an operation and commit it; it runs at once on a Looper
 * thread, or is posted as AM_XLK_HOLD_OPT otherwise. xlk_tasks holds operations keyed by sequence
 * number (filled through add_opt), and AcceptRemoteOAuth, notify_operation_result and handler
 * messages look them up by that number. The action list merges built-in entries with an XML list
 * cached in SharedPreferences, while a fresh copy is fetched over HTTPS and only saved.
 */
package com.cyvolio.common.member3rd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cyvolio.common.httpclient.AsyncHttpClient;
import com.cyvolio.common.httpclient.BaseHttpClient;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.member3rd.XLKBaseType.ActionElement;
import com.cyvolio.common.member3rd.XLKBaseType.ErrorCode;
import com.cyvolio.common.member3rd.XLKBaseType.Identify;
import com.cyvolio.common.member3rd.XLKBaseType.OPERATIONTYPE;
import com.cyvolio.common.member3rd.XLKBaseType.UserInfo;
import com.cyvolio.common.member3rd.operation.xlk_opt_base;
import com.cyvolio.common.member3rd.operation.xlk_opt_login;
import com.cyvolio.common.member3rd.operation.xlk_opt_logout;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XLPublishLoginKit {
	
	/**
	 * Message codes for the internal Handler. AM_XLK_NOTIFY has no case in handle_message and is
	 * dropped by its default branch.
	 */
	public class xlk_message_type {
		public static final int AM_XLK_HOLD_OPT = 0x1000;
		public static final int AM_XLK_NOTIFY = 0x1001;
		public static final int AM_XLK_DEL_OPT = 0x1002;
		public static final int AM_XLK_WEB_FIN = 0x1003;
		public static final int AM_XLK_DEAL_ACTION = 0x1004;
	};
	
	private static final XLPublishLoginKit xlk_instance = new XLPublishLoginKit();
	
	/**
	 * Live operations keyed by sequence number; every access goes through a synchronized method of
	 * this class.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, xlk_opt_base> xlk_tasks = new HashMap<Integer, xlk_opt_base>();
	/**
	 * Created by Init on the calling thread's Looper. While it is null, send_message handles
	 * messages inline on the caller's thread.
	 */
	private Handler handler = null;
	/**
	 * Unique by action_name (see add_action); it is not kept sorted here.
	 */
	private List<ActionElement> xlk_action_list = new LinkedList<ActionElement>();
	private BaseHttpClient m_httpclient = null;
	
	private Context client_context = null;
	private String client_peer_id;
	private UserInfo xlk_user;
	private Identify client_identify;
	private String m_version = "${version}.${svntag}";
	
	boolean xlk_inited = false;
	
	public static XLPublishLoginKit GetInstance() {
		return xlk_instance;
	}
	
	private XLPublishLoginKit() {
		
	}
	
	/** 
	 * 初始化
	 * @param Context Context(上下文)
	 * @param client_peer_id String(客户端peer id值)
	 * @param id Identify (第三方app信息)
	 * @return boolean
	 */
	public boolean Init(Context Context, String client_peer_id, Identify id) {
		boolean retval = false;
		
		// Refuses an identity whose action is the kit's own response action, returning false
		// before any state is set.
		if (null != id && id.xbt_action.compareTo("com.demo.publish.login.resp.action") == 0) {
			return false;
		}
		
		// Setup runs once. A second call before Uninit, or a call from a thread without a Looper
		// (new Handler() needs one), returns false and changes nothing.
		if (!xlk_inited && Looper.myLooper() != null) {
			client_context = Context;
			this.client_peer_id = client_peer_id;
			this.client_identify = id;
			retval = true;
			// Runs before handler exists, so any message sent from this path in the meantime is
			// handled inline by send_message.
			initRemoteActionList();	// 远端迅雷Action初始化
			xlk_user = new UserInfo();
			handler = new Handler() {
				public void handleMessage(Message call) {
					handle_message(call);
				}
			};
			xlk_inited = true;
		}
		
		return retval;
	}
	
	public boolean Uninit() {
		boolean retval = false;
		
		if (xlk_inited) {
			// Only clears the flag; context, handler, user, tasks and action list stay. A later
			// Init rebuilds the user and handler, while add_action keeps the action list free of
			// duplicate names.
			xlk_inited = false;
			retval = true;
		}
		
		return retval;
	}
	
	public int Login(XLKOperationListener listener ,Object user_data) {
		// check_opt_action returns 0 when no login is pending. Otherwise the existing login is
		// reused: its remote connection is retried and its sequence number is returned, so no
		// second login starts.
		int old_opt_id = check_opt_action(OPERATIONTYPE.TT_LOGIN);
		if (0 != old_opt_id) {
			xlk_opt_login old_opt_login = (xlk_opt_login) find_opt(old_opt_id);
			if (null != old_opt_login) {
				old_opt_login.tryToConnectRemoteApp(true);
				return old_opt_login.get_seq_num();
			}
		}
		
		// Task init, user data and listener are all set before commit_opt, which may execute the
		// operation immediately.
		xlk_opt_login new_opt_login  = new xlk_opt_login(this);
		new_opt_login.init_task();
		new_opt_login.set_user_data(user_data);
		new_opt_login.attach_listener(listener);
		return commit_opt(new_opt_login);
	}
	
	public int Logout(XLKOperationListener listener ,Object user_data) {		
		xlk_opt_logout opt_logout  = new xlk_opt_logout(this);
		opt_logout.init_task();
		opt_logout.set_user_data(user_data);
		opt_logout.attach_listener(listener);
		return commit_opt(opt_logout);
	}
	
	public synchronized void CancleOpreation(int task_id) {
		
		// Linear search by sequence number that stops at the first match.
		Iterator<Map.Entry<Integer, xlk_opt_base>> iter = xlk_tasks.entrySet().iterator();
		while(iter.hasNext()) {
			Map.Entry<Integer, xlk_opt_base> entry = (Map.Entry<Integer, xlk_opt_base>)iter.next();
			xlk_opt_base opt_task = (xlk_opt_base)entry.getValue();
			if (opt_task.get_seq_num() == task_id) {
				opt_task.cancel();
				// Only login tasks whose deal type is "APP" leave the map here. Other cancelled
				// tasks stay until an AM_XLK_DEL_OPT or AM_XLK_WEB_FIN message removes them.
				if (opt_task.get_type() == OPERATIONTYPE.TT_LOGIN &&
						opt_task.getDealType() != null &&
						opt_task.getDealType().compareTo("APP") == 0) {
					iter.remove();
				}
				break;
			}
		}
	}
	
	public String getVersion() {
		return m_version;
	}
	
	public boolean AcceptRemoteOAuth(Intent oauth_intent) {
		
		if (null == oauth_intent) {
			return false;
		}
		
		Bundle opt_param = oauth_intent.getExtras();
		if (null == opt_param) {
			return false;
		}
		
		String keys_flag = opt_param.getString("xlk_flag");
		// Intents whose xlk_flag extra is missing or is not xlk_resp_to_remote_app are rejected
		// with false.
		if (TextUtils.isEmpty(keys_flag) || keys_flag.compareTo("xlk_resp_to_remote_app") != 0) {
			return false;
		}
		
		// getInt yields 0 when xlk_cookie is absent, which matches no task unless one has sequence
		// number 0. The method returns true whether or not a task was found.
		int cookie_value = opt_param.getInt("xlk_cookie");
		xlk_opt_base opt_task = get_opt(cookie_value);
		if (null != opt_task) {
			opt_task.onRemoteOpreateRelt(opt_param);
		}
		
		return true;
	}
	
	public UserInfo GetUser() {
		
		return xlk_user;
	}

	/** 
	 * 设置客户端HTTP操作
	 * @param httpclient BaseHttpClient object
	 */
	public void SetHttpClient(BaseHttpClient httpclient) {
		this.m_httpclient = httpclient;
	}
	
	/** 
	 * 获取客户端HTTP操作
	 * @return BaseHttpClient object
	 */
	public BaseHttpClient GetHttpClient() {
		
		// Falls back to a lazily created AsyncHttpClient when none was set through SetHttpClient.
		if (m_httpclient == null) {
			m_httpclient = new AsyncHttpClient();
		}
		return m_httpclient;
	}
	
	public boolean isInited() {
		return xlk_inited;
	}
	
	public void notify_listener(xlk_opt_base opt_task, Bundle bundle) {
		opt_task.fire_listener(bundle);
	}
	
	public void notify_operation_result(int seq_num, Bundle bundle) {
		xlk_opt_base opt_task = get_opt(seq_num);
		if (opt_task != null) {
			opt_task.on_opreate_relt(bundle);
		}
	}
	
	public Context get_context() {
		return client_context;
	}
	
	public Identify get_client_id() {
		return client_identify;
	}
	
	public void post_message(Message call) {
		send_message(call);
	}
	
	public List<ActionElement> getRemoteActionList() {
		return xlk_action_list; 
	}
	
	/**
	 * Returns the sequence number of the first task of the given type in map iteration order, or 0
	 * when there is none.
	 */
	public synchronized int check_opt_action(OPERATIONTYPE type) {
		
		Iterator<Map.Entry<Integer, xlk_opt_base> > iter = xlk_tasks.entrySet().iterator();
		while(iter.hasNext()) {
			Map.Entry<Integer, xlk_opt_base> entry = (Map.Entry<Integer, xlk_opt_base> )iter.next();  
			xlk_opt_base opt_task = (xlk_opt_base )entry.getValue();  
			if (opt_task.get_type() == type) {
				return opt_task.get_seq_num();
			}
		}
		
		return 0;
	}
	
	public synchronized void add_opt(xlk_opt_base opt) {
		xlk_tasks.put(opt.get_seq_num(), opt);
	}
	
	public synchronized xlk_opt_base get_opt(int cookie) {
		return xlk_tasks.get(cookie);
	}
	
	private synchronized xlk_opt_base find_opt(int cookie) {
		
		return xlk_tasks.get(cookie);
	}
	
	private void deal_opreation(xlk_opt_base opt) {
		
		// Without a Looper on this thread the operation is posted as AM_XLK_HOLD_OPT and executed
		// later by handle_message. On a Looper thread it runs synchronously.
		if (Looper.myLooper() == null) {
			send_message(obtain_message(xlk_message_type.AM_XLK_HOLD_OPT, opt));
		} else {
			opt.execute();
		}
	}
	
	@SuppressLint("UseValueOf")
	private boolean dealRemoteActionList(String action_list) {
		
		if (!TextUtils.isEmpty(action_list)) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE，防止外部实体注入；不支持该特性时至少不展开实体引用
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				factory.setExpandEntityReferences(false);
			}
			try {
				Document docs = factory.newDocumentBuilder().parse(new ByteArrayInputStream(action_list.getBytes("UTF-8")));  
				
				Element root = docs.getDocumentElement();  
                NodeList nodes = root.getElementsByTagName("action");  
                int total_num = nodes.getLength();
                // Each <action> element anywhere under the root becomes an entry. Entries with an
                // empty name are skipped, and a matching name overwrites the app and priority of
                // the existing entry.
                for (int index = 0; index < total_num; index++) {
                	Element	element = (Element) nodes.item(index);
                	String action_name = element.getAttribute("name");
                	String action_app = element.getAttribute("app");
                	String action_prior = element.getAttribute("priority");
                	// A missing or non-numeric priority throws NumberFormatException, which the
                	// outer catch swallows. Elements before it stay added and the rest are
                	// dropped; for example, priority="" stops the loop at that element.
                	int priority = new Integer(action_prior);
                	
                	if (!TextUtils.isEmpty(action_name)) {
                		add_action(new ActionElement(action_name, action_app, priority));
                	}
                }
                
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Returns false on every path, whether or not anything was parsed.
		return false;
	}
	
	private boolean saveRemoteActionList(String action_list) {
		
		SharedPreferences.Editor editor = get_context().getSharedPreferences("XLRemoteAction", Context.MODE_PRIVATE).edit();
		editor.putString("XLRemoteActionList", action_list);
		// commit() writes synchronously, and the raw XML string replaces any previous copy.
		editor.commit();
		
		return true;
	}
	
	private String getLocalActionList() {
		
		return get_context().getSharedPreferences("XLRemoteAction", Context.MODE_PRIVATE)
				.getString("XLRemoteActionList", "");
	}
	
	private void initRemoteActionList() {
		
		// 添加迅雷云端内置接口
		add_action(new ActionElement("com.cyvolio.publish.shoulei.oauth.action", "手机迅雷", 1000));
		add_action(new ActionElement("com.cyvolio.publish.yunbo.oauth.action", "迅雷云播", 999));
		add_action(new ActionElement("com.cyvolio.publish.kankan.oauth.action", "迅雷看看", 998));
		
		// Built-ins are added first so the cached list can override their app names and priorities
		// by name. An empty cache is skipped by dealRemoteActionList.
		dealRemoteActionList(getLocalActionList());
		
		String request_url = "https://developer.open-api-auth.example/XLRemoteAction.xml";
		
		GetHttpClient().get(get_context(), request_url, null, new BaseHttpClientListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					String relt_str = new String(response, "UTF-8");
					if (relt_str != null) {
						// The downloaded XML is only saved via AM_XLK_DEAL_ACTION, not parsed now,
						// so it takes effect when a later initRemoteActionList reads the cache.
						Message call = obtain_message(xlk_message_type.AM_XLK_DEAL_ACTION, relt_str);
						send_message(call);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, byte[] errorResponse) {
				error.printStackTrace();
			}
		});
	}
	
	private void handle_message(Message call) {
		int call_type = call.what;
		switch (call_type) {
		case xlk_message_type.AM_XLK_HOLD_OPT:
			xlk_opt_base hold_opt = (xlk_opt_base) call.obj;
			hold_opt.execute();
			break;
			
		case xlk_message_type.AM_XLK_DEL_OPT:
			Bundle parms = (Bundle) call.obj;
			int cookie_value = parms.getInt("xlk_opt_sque");
			remove_opt(cookie_value);
			break;
			
		case xlk_message_type.AM_XLK_WEB_FIN:
			Bundle bundle = (Bundle) call.obj;
			// Reports OAUTH_CANCLE to the operation's listener, then drops the sequence number
			// from the map even when no operation was found.
			xlk_opt_base opt = get_opt(bundle.getInt("xlk_opt_sque"));
			if (null != opt) {
				Bundle operate_param = new Bundle();
				operate_param.putString("opreation", opt.get_desc_string());
				operate_param.putInt("error_code", ErrorCode.OAUTH_CANCLE);
				notify_listener(opt, operate_param);
			}
			remove_opt(bundle.getInt("xlk_opt_sque"));
			break;
			
		case xlk_message_type.AM_XLK_DEAL_ACTION:
			saveRemoteActionList((String)call.obj);
			break;
			
		default:
			break;
		}
	}
	
	protected void send_message(Message call) {
		// With no handler, the message is processed immediately on the calling thread instead of
		// being queued.
		if (null != handler) {
			handler.sendMessage(call);
		} else {
			handle_message(call);
		}
	}
	
	protected Message obtain_message(int what, Object obj) {
		Message call = null;
		
		// Uses the handler's pool when a handler exists, so the message is already targeted.
		// Otherwise it builds a bare Message that send_message handles inline.
		if (null != handler) {
			call = handler.obtainMessage(what, obj);
		} else {
			call = Message.obtain();
			call.what = what;
			call.obj = obj;
		}
		
		return call;
	}
	
	private int commit_opt(xlk_opt_base opt) {
		
		deal_opreation(opt);
		
		// The sequence number is read after deal_opreation, which may already have executed the
		// operation.
		return opt.get_seq_num();
	}
	
	private synchronized void remove_opt(int seq_num) {
		
		xlk_tasks.remove(seq_num);
	}

	/**
	 * Deduplicates by exact name: a match is updated in place and keeps its position, otherwise
	 * the entry is appended. Returns true in both cases.
	 */
	private boolean add_action(ActionElement action) {
		int total_num = xlk_action_list.size();
		for (int index = 0; index < total_num; index++) {
			ActionElement action_element = xlk_action_list.get(index);
			if (action_element.action_name.compareTo(action.action_name) == 0) {
				action_element.action_app = action.action_app;
				action_element.action_priority = action.action_priority;
				return true;
			}
		}
		
		xlk_action_list.add(action);
		
		return true;
	}

}
