package com.cyvolio.cloud.model.protocol.funplay;

import java.util.ArrayList;
import java.util.List;

/** One page of a climax tab's clips, with the page count and the next page's address. */
public final class ClimaxPage {
    public int totalPages;
    public String nextUrl;
    public final List<ClimaxItem> items = new ArrayList<ClimaxItem>();
}
