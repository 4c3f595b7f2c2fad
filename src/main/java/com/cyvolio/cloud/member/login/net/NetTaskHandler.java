/*
 * Runs on the manager's worker looper and turns each answered request into a call on
 * LoginNetManager. It reads the UnionLoginResult from the message, removes the task whose runner
 * tag equals result.text, and switches on that task's type to call the matching static result
 * method. It passes msg.arg1 as the error code.
 */
package com.cyvolio.cloud.member.login.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

final class NetTaskHandler extends Handler
{
  /**
   * A weak reference, so this handler does not keep the manager alive; if it is gone, messages are
   * dropped.
   */
  private final WeakReference<LoginNetManager> manager;

  public NetTaskHandler(Looper looper, LoginNetManager manager)
  {
    super(looper);
    this.manager = new WeakReference<LoginNetManager>(manager);
  }

  @Override
  public final void handleMessage(Message msg)
  {
    LoginNetManager manager = this.manager.get();
    if ((manager != null) && (msg.obj instanceof UnionLoginResult))
    {
      UnionLoginResult result = (UnionLoginResult)msg.obj;
      // Null when the tag matches nothing, for example when the sibling tel or cnc answer already
      // removed this task; the message is then ignored.
      NetTask task = manager.removeTaskByHelperData(result.text);
      if (task != null)
      {
        String tag = LoginNetManager.TAG;
        new StringBuilder("msg:what[").append(msg.what).append("]error[").append(msg.arg1)
            .append("]optType[").append(task.type).append("]helperUserData[").append(task.helperData).append("]");
        // Types with no case still lose their task above, and they reach no result method and no
        // tryQuit.
        switch (task.type)
        {
        case 1716850688:
          LoginNetManager.onSiteListResult(manager, result.result, msg.arg1, task);
          break;
        case 1716850689:
          LoginNetManager.onTelSiteDeleteResult(manager, msg.arg1, task);
          break;
        case 1716850690:
          LoginNetManager.onCncSiteDeleteResult(manager, msg.arg1, task);
          break;
        case 1716850693:
          LoginNetManager.onPersonalCinemasResult(manager, result.result, msg.arg1, task);
          break;
        case 1716850694:
          LoginNetManager.onTelCinemaDeleteResult(manager, msg.arg1, task);
          break;
        case 1716850695:
          LoginNetManager.onCncCinemaDeleteResult(manager, msg.arg1, task);
          break;
        case 1716850698:
          LoginNetManager.onPersonalTeleplaysResult(manager, result.result, msg.arg1, task);
          break;
        case 1716850699:
          LoginNetManager.onTelTeleplayDeleteResult(manager, result.result, msg.arg1, task);
          break;
        case 1716850700:
          LoginNetManager.onCncTeleplayDeleteResult(manager, result.result, msg.arg1, task);
          break;
        default:
          break;
        }
      }
    }
  }
}
