package com.cyvolio.cloud.frame.remotectrl.response;

/**
 * 不带更多信息的响应结果
 */
public final class EmptyResponse extends BaseResponse {

}
