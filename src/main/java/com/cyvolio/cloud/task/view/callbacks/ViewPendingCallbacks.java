/*
 * Cancels a View's queued press and click work by reading four private Runnable fields of
 * android.view.View through reflection and removing each non-null one from the view's Handler. The
 * static initializer looks up the fields once, when the class loads. clearPendingCallbacks then
 * reads them on every call.
 */
package com.cyvolio.cloud.task.view.callbacks;

import android.os.Handler;
import android.view.View;

import java.lang.reflect.Field;

public final class ViewPendingCallbacks
{

    /**
     * Holds android.view.View, resolved once by name. The four field handles below are taken from
     * this class.
     */
    private static Class<?> viewClass;
    private static Field performClickField;
    private static Field pendingLongPressField;
    private static Field pendingTapField;
    private static Field unsetPressedField;

    static 
    {
        // A failed lookup is swallowed, so that field and every field after it in this block stays
        // null for the life of the process.
        try
        {
            viewClass = Class.forName("android.view.View");
            performClickField = viewClass.getDeclaredField("mPerformClick");
            performClickField.setAccessible(true);
            pendingLongPressField = viewClass.getDeclaredField("mPendingCheckForLongPress");
            pendingLongPressField.setAccessible(true);
            pendingTapField = viewClass.getDeclaredField("mPendingCheckForTap");
            pendingTapField.setAccessible(true);
            unsetPressedField = viewClass.getDeclaredField("mUnsetPressedState");
            unsetPressedField.setAccessible(true);
        }
        catch (Exception exception) { }
    }

    /**
     * 通过反射移除View在其Handler中排队的点击、长按、轻触和取消按下状态回调
     * @param view 需要移除回调的View
     */
    public static void clearPendingCallbacks(View view)
    {
        Runnable performClick;
        Runnable pendingLongPress;
        Runnable pendingTap;
        Runnable unsetPressed;
        // getHandler returns null when the view has no Handler, and then the method returns
        // without doing anything.
        Handler handler = view.getHandler();
        if (handler != null)
        {
            // If a field handle is null because its lookup failed, get throws NullPointerException
            // here and the method returns. Callbacks already removed before that point stay
            // removed.
            try
            {
                performClick = (Runnable)performClickField.get(view);
                if (performClick != null)
                {
                    handler.removeCallbacks(performClick);
                }
                pendingLongPress = (Runnable)pendingLongPressField.get(view);
                if (pendingLongPress != null)
                {
                    handler.removeCallbacks(pendingLongPress);
                }
                pendingTap = (Runnable)pendingTapField.get(view);
                if (pendingTap != null)
                {
                    handler.removeCallbacks(pendingTap);
                }
                unsetPressed = (Runnable)unsetPressedField.get(view);
            }
            catch (Exception exception)
            {
                return;
            }
            // Reached only when all four reads succeeded, because the catch returns.
            if (unsetPressed != null)
            {
                handler.removeCallbacks(unsetPressed);
            }

        }
    }
}
