/*
 * Holds the price reply for opening or renewing a membership: prices in a map keyed by integer,
 * discount figures and a return code.
 */
package com.cyvolio.video.business.mine.pay.data;

import com.cyvolio.video.framework.data.BasePo;

import java.util.HashMap;
import java.util.Map;

public class VipPricePo extends BasePo {

	public Map<Integer, Double> prize = new HashMap<Integer, Double>();
	
	public Double discount;
	public Double monthprice;
	public Double dismonthprice;
	public int ret;
	public int flag;
	
}
