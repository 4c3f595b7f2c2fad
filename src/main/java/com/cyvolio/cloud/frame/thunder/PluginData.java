/*
 * Holds constants shared across the feed: template type keys, content and refresh codes, content
 * type codes and per-layout picture counts. It also defines a plain data record with an integer
 * kind, an id, three generic integer slots, a name, extra info, a timestamp, an arbitrary data
 * object and a RefreshMode. The RefreshMode enum maps between the REFRESH_TOP and REFRESH_BOTTOM
 * codes and a text label.
 */
package com.cyvolio.cloud.frame.thunder;

public class PluginData {

	/**
	 * String keys for template layouts, compared against incoming type names.
	 */
	public static final String WIDE_PIC = "widepic";

	public static final String PROMOTION_CODE = "promotioncode";

	public static final String GIRL_GIRL = "girl_girl";

	public static final String TALL_PIC = "tallpic";

	public static final String THREE_TALL_PIC = "3tallpic";

	public static final String SQUARE_PIC = "squarepic";

	public static final String TWO_WIDE_PIC = "2widepic";

	public static final String THREE_SQUARE_PIC = "3squarepic";

	public static final String FOUR_SQUARE_PIC = "4squarepic";

	/** 内容类型：选择卡片形、内容收藏 */
	public final static int CONTENT_CARD_COLLECT = 0x00;
	/** 内容类型：选择卡片形、内容点赞 */
	public final static int CONTENT_CARD_PRAISE = 0x01;
	/** 内容类型：选择图片形、内容收藏 */
	public final static int CONTENT_PICTURE_COLLECT = 0x02;
	/** 刷新方式：刷新列表头部位置 */
	public final static int REFRESH_TOP = 0;
	/** 刷新方式：刷新列表尾部位置 */
	public final static int REFRESH_BOTTOM = 1;
	/** 切换频道：刷新列表头部位置 */
	public final static int CHANNEL_REFRESH_TOP = 0x01;
	/** 切换频道：刷新列表头部位置（首页下拉刷新） */
	public final static int CHANNEL_REFRESH_PULL = 0x02;
	/** 切换频道：刷新列表头部位置，删除原列表中的数据（首页频道切换） */
	public final static int CHANNEL_REFRESH_CLEAR = 0x03;

	/** 刷新方式 */
	public enum RefreshMode {
		/**
		 * TOP carries code 0 and the label "top"; BOTTOM carries code 1 and the label "bottom".
		 */
		TOP(REFRESH_TOP, "top"), BOTTOM(REFRESH_BOTTOM, "bottom");

		int intValue;
		String label;

		public int getIntValue() {
			return intValue;
		}

		/**
		 * Compares by integer code; since the two constants have distinct codes this matches ==,
		 * but a null argument throws NullPointerException.
		 */
		public boolean equal(RefreshMode anotherMode) {
			return intValue == anotherMode.getIntValue();
		}

		RefreshMode(int value, String label) {
			this.intValue = value;
			this.label = label;
		}

		/**
		 * Linear search over the constants; any unknown code falls back to TOP, so 5 maps to TOP.
		 */
		public static RefreshMode mapIntToValue(final int i) {
			for (RefreshMode et : RefreshMode.values()) {
				if (i == et.getIntValue()) {
					return et;
				}
			}
			return TOP;
		}

		public String getName() {
			return label;
		}
	}

	/**
	 * Public mutable fields, filled by the full constructor or assigned directly by callers.
	 */
	public long id;
	public int first;
	public int second;
	public Object data;
	public int kind;
	public int third;
	public String name;
	public String extraInfo;
	public long time;// 插入数据库时间戳

	public RefreshMode refreshMode;

	/**
	 * Content type codes for the kind field; no constant here uses 0x0d.
	 */
	public static final int TYPE_MOVIE = 0x01;// 影片
	public static final int TYPE_SUBJECT = 0x02;// 专题
	public static final int TYPE_BILLBOARD = 0x03;// 风云榜
	public static final int TYPE_GAME = 0x04;// 游戏
	public static final int TYPE_NOVEL = 0x05;// 小说
	public static final int TYPE_SOFTWARE = 0x06;// 软件

	public static final int TYPE_PICTURE = 0x07;// 图片

	public static final int TYPE_AD = 0x08;// 广告

	public static final int TYPE_MUSIC = 0x09;// 音乐
	public static final int TYPE_DOWNLOAD = 0x0a;// 下载
	public static final int TYPE_RADIO = 0x0b;// 电台
	public static final int TYPE_SPORTS = 0x0c;// 体育
	public static final int TYPE_SUBJECT_CODE = 0x0e;// 专题提取码
	public static final int TYPE_MOVIE_CODE = 0x0f;// 影片提取码
	public static final int TYPE_GIRL = 0x10;// 女神女神
	/**
	 * Picture counts per layout; WIDE_PIC_COUNT and THREE_TALL_PIC_COUNT are both 3.
	 */
	public static final int WIDE_PIC_COUNT = 0x03;// 宽屏
	public static final int THREE_TALL_PIC_COUNT = 0x03;// 竖图3张
	public static final int TWO_TALL_PIC_COUNT = 0x02;// 竖图2张
	public static final int FOUR_TALL_PIC_COUNT = 0x04;// 竖图4张
	public static final String TIMESTAMP = "timestamp";
	public static final String MIXED_PIC = "mixedpic";
	public static final String WIDE_PIC_3DESCRI = "widepic_3descri";
	public static final String TALL_PIC_3DESCRI = "tallpic_3descri";
	public static final String SQUARE_PIC_3DESCRI = "squarepic_3descri";

	/**
	 * Leaves every field at its default: 0 for numbers, null for the name, extra info, data and
	 * refresh mode.
	 */
	public PluginData() {

	}

	public PluginData(int kind, long id, int first, int second, String name, long time, RefreshMode mode, Object data) {
		// Delegates to the full constructor with third set to 0.
		this(kind, id, first, second, 0, name, time, mode, data);
	}

	public PluginData(int kind, long id, int first, int second, int third, String name, long time, RefreshMode mode,
			Object data) {
		this.kind = kind;
		this.id = id;
		this.first = first;
		this.second = second;
		this.data = data;
		this.third = third;
		this.name = name;
		this.time = time;
		this.refreshMode = mode;
	}
}
