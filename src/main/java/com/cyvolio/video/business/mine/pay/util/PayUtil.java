/*
 * Formats a price with at least one whole digit and exactly two decimals, e.g. 5.0 gives "5.00".
 */
package com.cyvolio.video.business.mine.pay.util;

import java.text.DecimalFormat;

public class PayUtil {

	public static String formatPrice(Double price) {
		DecimalFormat df = new DecimalFormat("##0.00");
		return df.format(price);
	}
}
