/*
 * Holds the upgrade price reply, with prices and day counts kept as strings. VipPriceManager
 * parses a reply into it when the dialog type is not 0 and reports its ret.
 */
package com.cyvolio.video.business.mine.pay.data;

import com.cyvolio.video.framework.data.BasePo;

public class UpdateVipPricePo extends BasePo {

	public Double discount;
	public String monthprice;
	public String dismonthprice;
	public String ndays;
	public String hdays;
	public String tdays;
	public String price;
	public String nprice;
	public String hprice;
	public int ret;
	public int flag;

}
