package com.cyvolio.cloud.commonview;

/** The kind of a toast: it decides how long the toast stays. */
public enum ToastType {
	XLTOAST_TYPE_NORMAL, XLTOAST_TYPE_ALARM, XLTOAST_TYPE_SUC, XLTOAST_TYPE_SMILE, XLTOAST_TYPE_ACC
}
