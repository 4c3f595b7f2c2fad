/*
 * Maps the device's GID, as returned by DeviceInfo.getGid(), to platform-specific resources:
 * membership in two fixed GID sets, a drawable icon id and the asset path of the square default
 * data. Each lookup reads the GID again at call time, so results follow whatever DeviceInfo
 * currently returns. The sets are filled once in the static block and only read afterwards.
 */
package com.cyvolio.cloud.platform;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DeviceInfo;

import java.util.HashSet;
import java.util.Set;

/*
 * 平台相关资源图标等
 */
public class PlatformResources {
	private static final String className = PlatformResources.class
			.getSimpleName();

	/**
	 * Filled only by the static initializer, then read-only; a null GID is never added, so
	 * contains() on a null GID returns false and such a device counts as neither type.
	 */
	private static final Set<String> specialTypes = new HashSet<String>();
	private static final Set<String> otherTypes = new HashSet<String>();

	// 添加需要使用特殊内容的GID到specialTypes中
	static {
		specialTypes.add("0x10800009");

		otherTypes.add("0x10800014");
		otherTypes.add("0x10810100");
	}

	// / 是否要是特殊的内容
	public static boolean isSpecialType() {
		return specialTypes.contains(DeviceInfo.getGid());
	}

	public static boolean isOtherType() {
		return otherTypes.contains(DeviceInfo.getGid());
	}

	// / 获取默认的icon
	public static int getDefaultIconRes() {
		return R.drawable.icon_default_login;
	}

	public static String getBaiduSearchUrl() {
		return "http://downloads.example/MobileThunder/Android/baidusearch.apk";
	}

	// / 根据不同GID来显示不同的icon
	public static int getIconRes() {
		String gid = DeviceInfo.getGid();
		// A null GID and an unmatched GID both give -1, so callers see the same "no platform icon"
		// value in either case.
		if (null == gid) {
			return -1;
		}

		if (gid.equals("0x10800013")) {
			return R.drawable.icon_hd;

		} else if (gid.equals("0x10800009")) {
			return R.drawable.icon_tv;

		} else if (gid.equals("0x10800030") || gid.equals("0x10800005")
				|| gid.equals("0x10800007")) {
			return R.drawable.loading_baidu_family;
		}

		return -1;
	}
	
	/**
	 * 获取的querySquareInfo的数据路径
	 */
	public static String getSquareInfoPath() {
		// Default path; only "0x10800009", the GID also listed in specialTypes, switches to the
		// _az variant.
		String RET = "square_default_data/querySquareInfo";
		String gid = DeviceInfo.getGid();
		if(gid != null){
			if(gid.equals("0x10800009")){
				RET = "square_default_data/querySquareInfo_az";
			}
		}
		
		return RET;
	}

	private static final String[] iconIds = { "0x10800008", "0x1080000A",
			"0x10810043", "0x10800021", "0x10810004", "0x10810025",
			"0x10800024", "0x10800066", "0x1080000B", "0x10800036",
			"0x1080000D", "0x10800107", "0x10800018", "0x1080000C",
			"0x1080000F", "0x1080001C", "0x10800073", "0x10800017",
			"0x1080000E", "0x10800060", "0x10800078", "0x1080002B",
			"0x10800076", "0x10800030", "0x10800013", "0x10810054",
			"0x10800022", "0x10800341", "0x10800014", "0x10810035",
			"0x10800008", "0x10800001", "0x10800006", "0x10800910",
			"0x10800353", "0x10800012", "0x10800096", "0x10800007",
			"0x10800009", "0x10800103", "0x10800028", "0x10800005",
			"0x10810044", "0x10800011", "0x10800002", "0x10800360",
			"0x10810089" };

}
