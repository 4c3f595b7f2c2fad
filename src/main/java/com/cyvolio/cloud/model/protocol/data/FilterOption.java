/*
 * Serializable title-and-code pair for one filter choice; the code is what MediaFilterRequest
 * sends as a URL value.
 */
package com.cyvolio.cloud.model.protocol.data;

import java.io.Serializable;

public final class FilterOption implements Serializable {
    public String title;
    public String code;
    public FilterOption() {
    }
    public FilterOption(String title, String code) {
        this.title = title;
        this.code = code;
    }
}
