package com.cyvolio.cloud.member.login.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Runs result callbacks on the manager's worker thread and routes each one by the type of its
 * task.
 */
final class NetTaskHandler extends Handler
{
  /**
   * Held weakly; if the manager has been collected, incoming results are dropped.
   */
  private final WeakReference<LoginNetManager> manager;

  public NetTaskHandler(Looper paramLooper, LoginNetManager paramLoginNetManager)
  {
    super(paramLooper);
    this.manager = new WeakReference<LoginNetManager>(paramLoginNetManager);
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    LoginNetManager localLoginNetManager = this.manager.get();
    // Only UnionLoginResult payloads are handled; any other message is ignored.
    if ((localLoginNetManager != null) && (paramMessage.obj instanceof UnionLoginResult))
    {
      UnionLoginResult localUnionLoginResult = (UnionLoginResult)paramMessage.obj;
      // The task is removed before dispatch. If none matches, for example because the other host's
      // answer already removed it, the result is discarded.
      NetTask localNetTask = localLoginNetManager.removeTaskByHelperData(localUnionLoginResult.text);
      if (localNetTask != null)
      {
        String str1 = LoginNetManager.TAG;
        new StringBuilder("msg:what[").append(paramMessage.what).append("]error[").append(paramMessage.arg1)
            .append("]optType[").append(localNetTask.type).append("]helperUserData[").append(localNetTask.helperData).append("]");
        // arg1 carries the error code, 0 meaning success. Any type without a case here is dropped
        // after its task has been removed.
        switch (localNetTask.type)
        {
        case 1716850688:
          LoginNetManager.onSiteListResult(localLoginNetManager, localUnionLoginResult.result, paramMessage.arg1, localNetTask);
          break;
        case 1716850689:
          LoginNetManager.onTelSiteDeleteResult(localLoginNetManager, paramMessage.arg1, localNetTask);
          break;
        case 1716850690:
          LoginNetManager.onCncSiteDeleteResult(localLoginNetManager, paramMessage.arg1, localNetTask);
          break;
        case 1716850693:
          LoginNetManager.onPersonalCinemasResult(localLoginNetManager, localUnionLoginResult.result, paramMessage.arg1, localNetTask);
          break;
        case 1716850694:
          LoginNetManager.onTelCinemaDeleteResult(localLoginNetManager, paramMessage.arg1, localNetTask);
          break;
        case 1716850695:
          LoginNetManager.onCncCinemaDeleteResult(localLoginNetManager, paramMessage.arg1, localNetTask);
          break;
        case 1716850698:
          LoginNetManager.onPersonalTeleplaysResult(localLoginNetManager, localUnionLoginResult.result, paramMessage.arg1, localNetTask);
          break;
        case 1716850699:
          LoginNetManager.onTelTeleplayDeleteResult(localLoginNetManager, localUnionLoginResult.result, paramMessage.arg1, localNetTask);
          break;
        case 1716850700:
          LoginNetManager.onCncTeleplayDeleteResult(localLoginNetManager, localUnionLoginResult.result, paramMessage.arg1, localNetTask);
          break;
        default:
          break;
        }
      }
    }
  }
}
