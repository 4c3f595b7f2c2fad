/*
 * Lists promotion kinds; getPromotionActivation defaults to no_promotion's ordinal, 0.
 */
package com.cyvolio.cloud.promotion;

public enum PromotionType {
	no_promotion,
	activation_code,
	data_traffic,
	active_91,
	double_eleven
}
