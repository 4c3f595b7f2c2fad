package com.cyvolio.cloud.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.frame.view.FragmentFactory;

/**
 * The tabs of {@link MainTabActivity}, in bar order, and the page fragment each one shows. The
 * pages are named by class, as the host's fragment manager restores them. The fun-play page
 * ({@link #FUNPLAY}) has no button in the bar: the home shows it when it is asked for by name.
 */
public final class MainTabSpec {
    public static final FrameSection[] tabs = FrameSection.values();

    /** The fun-play page, shown by the home without a tab button. */
    public static final String FUNPLAY = "funplay";

    private MainTabSpec() {
    }

    /** The page class of a tab, or null for a name that is no tab. */
    public static String pageClassName(String tab) {
        if (FrameSection.THUNDER.getName().equals(tab)) {
            return "com.cyvolio.cloud.homepage.HomePageFragment";
        } else if (FrameSection.RESOURCE.getName().equals(tab)) {
            return "com.cyvolio.cloud.frame.resource.ResourceFragment";
        } else if (FrameSection.FRIEND.getName().equals(tab)) {
            return "com.cyvolio.cloud.frame.friend.FriendFragment";
        } else if (FrameSection.CLOUD.getName().equals(tab)) {
            return "com.cyvolio.cloud.frame.cloud.CloudFragment";
        } else if (FrameSection.USER.getName().equals(tab)) {
            return "com.cyvolio.cloud.frame.user.UserFragment";
        } else if (FUNPLAY.equals(tab)) {
            return "com.cyvolio.cloud.frame.funplay.FunPlayFragment";
        }
        return null;
    }

    /** The position of a tab in the bar, or -1. */
    public static int indexOf(String tab) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i].getName().equals(tab)) {
                return i;
            }
        }
        return -1;
    }

    /** Makes the page of a tab with its arguments. */
    public static final FragmentFactory factory = new FragmentFactory() {
        @Override
        public BaseFragment createFragment(String tab, Bundle args) {
            String name = pageClassName(tab);
            if (name == null) {
                throw new IllegalArgumentException("no tab " + tab);
            }
            BaseFragment page = (BaseFragment) Fragment.instantiate(BrothersApplication.getAppContext(), name, args);
            page.setExtras(args);
            return page;
        }
    };
}
