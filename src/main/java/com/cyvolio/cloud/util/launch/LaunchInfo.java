package com.cyvolio.cloud.util.launch;

/** What to hand another app: the resource's address, its title, the app (source) and the kind. */
public class LaunchInfo {
    /** The resource's source type, as text. */
    public String type;
    /** Whether the other app should start at once, without asking. */
    public boolean autoStart;
    public String url;
    /** The source app's name, as the resource names it. */
    public String source;
    public String title;
}
