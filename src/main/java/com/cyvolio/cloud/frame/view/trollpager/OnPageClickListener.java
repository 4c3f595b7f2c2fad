package com.cyvolio.cloud.frame.view.trollpager;

public interface OnPageClickListener {

    /**
     * Receives getCurrentItem() when a touch ends less than 10 px from its down point on both
     * axes.
     */
    void onPageClick(Integer position);

}
