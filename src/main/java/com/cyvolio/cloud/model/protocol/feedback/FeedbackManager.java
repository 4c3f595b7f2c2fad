package com.cyvolio.cloud.model.protocol.feedback;

import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.playback.ProtocolUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide cache of fetched feedback messages. Results are handed to registered listeners.
 */
public final class FeedbackManager extends BaseRequest {
	private final String tag = "fe-GetFeedbackReplyBox";

	private static FeedbackManager instance;

	private static final Object LOCK = new Object();

	/**
	 * 1 is treated as fetching in progress. ResultMessageCallback sets 2 once results are
	 * delivered.
	 */
	protected int state = 0;
	
	List<FeedbackMessage> messages = new ArrayList<FeedbackMessage>();
	
	protected List<FeedbackListener> listeners = new ArrayList<FeedbackListener>();

	private MessageListener callback = new ResultMessageCallback(this);
	
	WeakListenerHandler handler = new WeakListenerHandler(callback);

	private FeedbackManager() {
		super(null, null);
	}

	public final void addListener(FeedbackListener listener) {
		listeners.add(listener);
	}

	public final void removeListener(FeedbackListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Counts replies still UNREAD. A null message list or null reply lists count as zero.
	 */
	public static int countUnread(
			List<FeedbackMessage> messages) {
		int count = 0;
		if (messages != null) {
			for (int i = 0; i < messages.size(); i++) {
				FeedbackMessage message = messages.get(i);
				List<FeedbackReply> replys = message.getReplys();
				if (replys != null) {
					for (int j = 0; j < replys
							.size(); j++) {
						if (replys.get(j).getReaded() == FeedbackReply.UNREAD) {
							count++;
						}
					}
				}
			}
		}

		return count;
	}

	/**
	 * True as soon as one message has a non-empty reply list. Read state is not considered.
	 */
	public static boolean hasReplies(
			List<FeedbackMessage> messages) {
		boolean hasReplys = false;
		if (messages != null) {
			for (int i = 0; i < messages.size(); i++) {
				FeedbackMessage message = messages.get(i);
				List<FeedbackReply> replys = message.getReplys();
				if (replys != null && replys.size() > 0) {
					hasReplys = true;
					break;
				}
			}
		}

		return hasReplys;
	}

	
	/**
	 * The next getInstance creates a fresh manager with an empty cache and no listeners.
	 */
	public final static void resetInstance() {
		instance = null;
	}
	
	public final static FeedbackManager getInstance() {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new FeedbackManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 使用这个就集成peerid,productid,version，登录时带上uid
	 * 
	 * @return
	 */
	public final int fetchMessages() {
		// While a fetch is running, listeners are notified and no second request is sent. 0 is
		// returned instead of a queue result.
		if (state == 1) { // 正在获取
			notifyListeners(0);
			return 0;
		}
		// Once any messages are cached, they are served again without a request until
		// resetInstance.
		if (messages != null && messages.size() > 0) {
			notifyListeners(0);
			return 0;
		}
		StringBuffer sendBuffer = new StringBuffer();
		sendBuffer.append("http://m.feedback.example"+ "/cgi-bin/report_reply");
		sendBuffer.append("?peerid="
				+ ProtocolUtils.getClientInfo()
				+ "&productid="
				+ ProtocolUtils.getDefaultTitle()
				+ "&version="
				+ ProtocolUtils.getDefaultSummary());
		// uid is appended only for a logged-in user.
		if (LoginManager.getInstance().isLoggedIn()) {
			sendBuffer.append("&uid="+LoginManager.getInstance().getUserId());
		}

		String content = sendBuffer.toString();
		new StringBuilder("sendToServer content=").append(content);
		HttpRequest request = new HttpRequest(content,
				"GET", null, new FeedbackMessagesParser());
		request.setCallback(new NetworkCompleteCallback(this));
		httpRequest = request;
		return RequestQueue.getInstance().add(this);
	}
	
	/**
	 * 通知所有监听者
	 * @param state 请求结果码
	 */
	void notifyListeners(int state){
		// What a listener gets depends on this.state, not the argument. Fetching gives
		// onFetchFinished, state 2 gives onMessagesLoaded with the passed code, and other states
		// notify no one.
		for (int i = 0; i < listeners.size(); i++) {
			FeedbackListener listener = listeners.get(i);
			if (this.state == 1) { // 正在获取
				listener.onFetchFinished();
			}else if (this.state == 2){	// 获取完成
				listener.onMessagesLoaded(messages,state);
			}
		}
		
	}
}
