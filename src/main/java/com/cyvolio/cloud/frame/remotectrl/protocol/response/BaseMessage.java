/*
 * Public fields shared by every response message (result code, task ID, URL, save path), with
 * constructors for an empty message, a copy of another message, or a prefilled one.
 */
package com.cyvolio.cloud.frame.remotectrl.protocol.response;

public abstract class BaseMessage {

	/**
	 * Remains -1 unless it is copied or assigned; the three-argument constructor sets -3003
	 * instead.
	 */
	public int code = -1;
	
	public String taskId = null;
	
	public String url;
	public String savePath;
	
	public BaseMessage(){
	}
	
	/**
	 * 复制code、taskId和url，不复制savePath
	 */
	public BaseMessage(BaseMessage msg) {
		// A null msg makes these reads throw NullPointerException. Copies leave savePath null.
		code = msg.code;
		taskId = msg.taskId;
		url = msg.url;
	}

	public BaseMessage(String taskID, String url, String savePath) {
		this.code = -3003;
		this.taskId = taskID;
		this.url = url;
		this.savePath = savePath;
	}
	
}
