package com.cyvolio.cloud.vod.data;

//http个体请求的回调
public interface VodInfoCallback{
	/**
	 * 结果获取到时的回调函数
	 * @param statusCode,请求的返回状态
	 * @param ret,解析数据的返回码
	 * @param userData,用户自定义数据
	 * @param param,请求时的参数
	 * @param data,请求返回时，数据的封装
	 * */
	public void onResult(int statusCode, int ret, Object userData, VodPlayInfo param, VodSection data);
}
