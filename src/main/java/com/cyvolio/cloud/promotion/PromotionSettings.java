package com.cyvolio.cloud.promotion;

import java.io.Serializable;

/**
 * Serializable holder of promotion flags, all false by default, with a URL, name, count and code.
 */
public final class PromotionSettings implements Serializable {
    public boolean shown = false;

    public boolean enabled = false;

    public boolean forced = false;

    public String url;

    public String name;

    public int count;

    public String code;
}
