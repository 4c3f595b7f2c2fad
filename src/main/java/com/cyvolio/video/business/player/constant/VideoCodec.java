package com.cyvolio.video.business.player.constant;

/**
 * The PRIORITY values prefer one decoder. The ONLY values allow that decoder alone.
 */
public enum VideoCodec {
	CODEC_AUTO,
	CODEC_HARD_PRIORITY,	//优先使用硬解
	CODEC_SOFT_PRIORITY,	//优先使用软解
	CODEC_HARD_ONLY,		//仅使用硬解
	CODEC_SOFT_ONLY			//仅使用软解
}
