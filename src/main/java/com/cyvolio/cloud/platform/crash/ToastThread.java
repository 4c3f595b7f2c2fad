/*
 * Shows a toast with a fixed prefix and the crash message on a fresh thread, so the crashing
 * thread can continue its cleanup. Looper.prepare lets the toast be created on this thread, and
 * Looper.loop keeps the thread serving it until the process is killed. Any exception while showing
 * is ignored.
 */
package com.cyvolio.cloud.platform.crash;

import android.content.Context;
import android.os.Looper;

import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;

final class ToastThread extends Thread
{
    final CrashReporter reporter;
    final String message;

    ToastThread(CrashReporter reporter, String text)
    {
        super();
        this.reporter = reporter;
        message = text;
    }

    @Override
    public final void run()
    {
        Looper.prepare();
        try
        {
            Context context = reporter.context;
            ToastType type = ToastType.XLTOAST_TYPE_ALARM;
            ToastUtil.showToast(context, (new StringBuilder("\u7A0B\u5E8F\u51FA\u9519\u5566:")).append(message).toString());
        }
        catch(Exception e) { }
        Looper.loop();
    }
}
