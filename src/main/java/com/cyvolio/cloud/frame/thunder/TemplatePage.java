package com.cyvolio.cloud.frame.thunder;

import java.util.List;

/**
 * One template page of the thunder tab (girl, newres or tv), with its items. Plain holder: items
 * stays null until assigned.
 */
public final class TemplatePage {
    public long bytes;
    public int count;
    public int flags;
    public List<TemplateItem> items;
    public String name;
    public long offset;
    public long size;
    public int status;
    public long timestamp;
    public String url;
}
