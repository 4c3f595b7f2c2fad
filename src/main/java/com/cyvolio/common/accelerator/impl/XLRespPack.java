package com.cyvolio.common.accelerator.impl;

/**
 * Holds one response: request type, sequence number, error code and body. mError is -1 until a
 * value is given.
 */
public class XLRespPack {
	public int mSeq = 0;
	public int mReqType = 0;
	public int mError = -1;
	public Object mPack = null;

	/**
	 * 构造函数
	 * 
	 * @param reqType
	 *            协议类型
	 * @param seq
	 *            请求序列
	 * @param error
	 *            错误
	 * @param pack
	 *            包体
	 */
	public XLRespPack(int reqType, int seq, int error, Object pack) {
		this.mReqType = reqType;
		this.mSeq = seq;
		this.mError = error;
		this.mPack = pack;
	}
}
