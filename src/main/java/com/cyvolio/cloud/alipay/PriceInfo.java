package com.cyvolio.cloud.alipay;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PriceInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private int ret;
	private Double monthprice;
	private Double dismonthprice;
	private int flag;
	private Double discount;
	private Map<Integer, Double> prize = new HashMap<Integer, Double>();
	
	public PriceInfo() {
	}

	public PriceInfo(int ret, Double monthprice, Double dismonthprice, int flag, Double discount,
			Map<Integer, Double> prize) {
		this.ret = ret;
		this.monthprice = monthprice;
		this.dismonthprice = dismonthprice;
		this.flag = flag;
		this.discount = discount;
		this.prize = prize;
	}

	/**
	 * @return the ret
	 */
	public int getRet() {
		return ret;
	}
	/**
	 * @param ret the ret to set
	 */
	public void setRet(int ret) {
		this.ret = ret;
	}
	/**
	 * @return the flag
	 */
	public int getFlag() {
		return flag;
	}

	/**
	 * @param flag the flag to set
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * @return the monthprice
	 */
	public Double getMonthprice() {
		return monthprice;
	}
	/**
	 * @param monthprice the monthprice to set
	 */
	public void setMonthprice(Double monthprice) {
		this.monthprice = monthprice;
	}
	/**
	 * @return the dismonthprice
	 */
	public Double getDismonthprice() {
		return dismonthprice;
	}
	/**
	 * @param dismonthprice the dismonthprice to set
	 */
	public void setDismonthprice(Double dismonthprice) {
		this.dismonthprice = dismonthprice;
	}
	/**
	 * @return the prize
	 */
	public Map<Integer, Double> getPrize() {
		return prize;
	}
	/**
	 * @param prize the prize to set
	 */
	public void setPrize(Map<Integer, Double> prize) {
		this.prize = prize;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * @return the discount
	 */
	public Double getDiscount() {
		return discount;
	}
	/**
	 * @param discount the discount to set
	 */
	public void setDiscount(Double discount) {
		this.discount = discount;
	}
	
}
