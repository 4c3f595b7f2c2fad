/*
 * Static Android view helpers: they get the input method service from the view's context to hide
 * or show the soft keyboard, find the activity's content view, and ask for a menu redraw or a new
 * layout pass.
 */
package com.cyvolio.video.support.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * View helpers: soft keyboard, action bar, layout.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and then nothing is done.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(View view) {
        // Focus is requested first so the keyboard opens for this view; SHOW_IMPLICIT marks the
        // request as not made explicitly by the user.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static View getRootView(Activity activity) {
        // android.R.id.content is the frame holding the activity's own layout, inside the window
        // decor.
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /** Redraws the action bar's menu. */
    public static void refreshActionBar(android.support.v7.app.ActionBarActivity activity) {
        // Makes the support library rebuild the options menu on its next pass.
        activity.supportInvalidateOptionsMenu();
    }

    /** Lays the screen's content out again, e.g. after the action bar changed height. */
    public static void adjustActivityLayout(Activity activity) {
        View root = getRootView(activity);
        if (root != null) {
            root.requestLayout();
        }
    }
}
