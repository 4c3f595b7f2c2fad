package com.cyvolio.stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the site navigation service (nav.example/site_navigation_new.xml, and
 * navigation.example for the video browser): the sites the browsers' grids start from, kept here
 * (tests add and clear them), answered as the navigation document (tab_info elements with type,
 * title, icon, page_url and deletable).
 */
public final class BrowserSiteEndpoints {

    private static final List<String[]> sites = new ArrayList<>();

    private BrowserSiteEndpoints() {
    }

    public static void register() {
        StubServer.route("nav.example", 80, "/site_navigation_new.xml", BrowserSiteEndpoints::document);
        StubServer.route("navigation.example", 80, "/site_navigation_new.xml", BrowserSiteEndpoints::document);
    }

    /** Adds a site to the document; deletable: the user may remove its tile. */
    public static synchronized void addSite(int type, String title, String url, boolean deletable) {
        sites.add(new String[] {String.valueOf(type), title, url, deletable ? "1" : "0"});
    }

    public static synchronized void clear() {
        sites.clear();
    }

    private static synchronized StubServer.Response document(StubServer.Request r) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><site_navigation>");
        for (String[] s : sites) {
            sb.append("<tab_info><type>").append(s[0]).append("</type><title>").append(xml(s[1]))
                .append("</title><icon></icon><page_url>").append(xml(s[2])).append("</page_url><deletable>")
                .append(s[3]).append("</deletable></tab_info>");
        }
        return new StubServer.Response(200, "text/xml; charset=utf-8",
            sb.append("</site_navigation>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;");
    }
}
