/*
 * Holds one pending statistics payload and its retry count; two records compare equal when their
 * hash fields match.
 */
package com.cyvolio.cloud.share.wechat;

public final class ShareRecord
{
    final ShareStatReporter sender;

    // 需要发送的字符串
    public String text;

    // 重试次数
    public int retryCount;

    // 本条记录的哈希值
    public int hash;

    public ShareRecord(ShareStatReporter send, int aHash, String aText)
    {
        this.sender = send;
        this.text = aText;
        this.retryCount = 0;
        // WechatShareHelper passes the payload's String.hashCode() as the hash.
        this.hash = aHash;
    }

    @Override
    public final boolean equals(Object other)
    {
        return this.hash == ((ShareRecord)other).hash;
    }
}
