/*
 * Declares an empty interface in the promotion package, with no methods.
 */
package com.cyvolio.cloud.promotion;

public interface PromotionObserver {
}
