package com.cyvolio.cloud.homepage.relax;

/** Sizes the relax module's pictures: a picture is 9:16 of its width (a wide frame). */
public final class RelaxTrollHelper {
	private static final RelaxTrollHelper INSTANCE = new RelaxTrollHelper();

	private RelaxTrollHelper() {
	}

	public static RelaxTrollHelper getInstance() {
		return INSTANCE;
	}

	/** The picture's height for the width it is given. */
	public int adjustWidth(int width) {
		return width * 9 / 16;
	}
}
