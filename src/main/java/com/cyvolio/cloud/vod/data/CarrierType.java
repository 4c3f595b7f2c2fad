package com.cyvolio.cloud.vod.data;

public enum CarrierType{
	tel, //电信
	cnc, //联通
	small_sp
}
