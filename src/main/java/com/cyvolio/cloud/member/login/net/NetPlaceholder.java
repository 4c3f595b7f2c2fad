package com.cyvolio.cloud.member.login.net;

/**
 * 用户中心的网络交互放这
 * */
public final class NetPlaceholder {
}
