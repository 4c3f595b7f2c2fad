/*
 * Serializable holder for a VIP update response: an int ret, a Double discount and nine String
 * fields. All fields are set through the full constructor or through individual setters, with no
 * checks or conversion.
 */
package com.cyvolio.cloud.alipay;

import java.io.Serializable;

public class UpdateVipInfo implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private int ret;
	private String ndays;
	private String hdays;
	private String hprice;
	private String nprice;
	private String price;
	private String tdays;
	private String monthprice;
	private String dismonthprice;
	/**
	 * flag and the month prices are Strings here, while PriceInfo stores flag as int and the month
	 * prices as Double, so callers must parse these.
	 */
	private String flag;
	private Double discount;
	
	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public String getNdays() {
		return ndays;
	}
	public void setNdays(String ndays) {
		this.ndays = ndays;
	}
	public String getHdays() {
		return hdays;
	}
	public void setHdays(String hdays) {
		this.hdays = hdays;
	}
	public String getHprice() {
		return hprice;
	}
	public void setHprice(String hprice) {
		this.hprice = hprice;
	}
	public String getNprice() {
		return nprice;
	}
	public void setNprice(String nprice) {
		this.nprice = nprice;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getTdays() {
		return tdays;
	}
	public void setTdays(String tdays) {
		this.tdays = tdays;
	}
	public String getMonthprice() {
		return monthprice;
	}
	public void setMonthprice(String monthprice) {
		this.monthprice = monthprice;
	}
	public String getDismonthprice() {
		return dismonthprice;
	}
	public void setDismonthprice(String dismonthprice) {
		this.dismonthprice = dismonthprice;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public Double getDiscount() {
		return discount;
	}
	public void setDiscount(Double discount) {
		this.discount = discount;
	}
	/**
	 * Arguments follow the field order. Most of them are adjacent Strings, so swapped arguments
	 * still compile.
	 */
	public UpdateVipInfo(int ret, String ndays, String hdays, String hprice, String nprice, String price, String tdays,
			String monthprice, String dismonthprice, String flag, Double discount) {
		this.ret = ret;
		this.ndays = ndays;
		this.hdays = hdays;
		this.hprice = hprice;
		this.nprice = nprice;
		this.price = price;
		this.tdays = tdays;
		this.monthprice = monthprice;
		this.dismonthprice = dismonthprice;
		this.flag = flag;
		this.discount = discount;
	}
	/**
	 * Leaves ret at 0 and every other field null, for callers that fill the object through
	 * setters.
	 */
	public UpdateVipInfo() {
	}

}
