/*
 * Processes the promotion manager's messages on the Looper it was created on: the delayed
 * requesting-dialog trigger, the claim result and the scheduled retry. It holds the manager only
 * weakly and drops messages once it is gone. Each claim outcome sets errorCode, updates td_hs_done
 * and td_hs_succ, clears or keeps started, and picks a dialog.
 */
package com.cyvolio.cloud.promotion;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.cloud.member.login.LoginManager;

import java.lang.ref.WeakReference;

/**
 * 用于主线程调用， 处理后台返回的消息
 *
 */
final class ManagerHandler extends Handler {

    /**
     * 弱引用
     */
    private WeakReference<HighSpeedPromotionManager> managerRef;

    public ManagerHandler(HighSpeedPromotionManager manager) {
        managerRef = new WeakReference<HighSpeedPromotionManager>(manager);
    }

    @Override
    public final void handleMessage(Message msg) {
        HighSpeedPromotionManager manager = managerRef.get();
        if (manager == null) {
            return;
        }
        switch (msg.what) {
            // 请求发出后，延时显示联网中对话框
            case PromotionConstants.MSG_START_REQUEST:
                // A quiet request from tryShowDialog (requested true) never shows the requesting
                // dialog.
                if (!manager.requested) {
                    HighSpeedPromotionManager.showRequestingDialog(manager);
                }
                break;
            case PromotionConstants.MSG_GET_FLOW:
                if (msg.obj instanceof FlowResult) {
                    FlowResult result = (FlowResult) msg.obj;
                    // Code 0 is the only success: amount and expiry are stored before
                    // showSuccessDialog because the dialog reads them while building, and user
                    // info is refreshed afterwards.
                    if (result.code == 0) {
                        manager.errorCode = result.code;
                        manager.flowKb = result.flowKb;
                        manager.expireDate = result.expireDate;
                        HighSpeedPromotionManager.saveHsDone(true);
                        HighSpeedPromotionManager.saveHsSucceeded(true);
                        manager.setStarted(false);
                        HighSpeedPromotionManager.showSuccessDialog();
                        HighSpeedPromotionManager.reportResult(true);
                        LoginManager.getInstance().refreshUserInfo();
                    } else if (result.code == -2) {
                        manager.errorCode = result.code;
                        HighSpeedPromotionManager.saveHsDone(true);
                        HighSpeedPromotionManager.saveHsSucceeded(false);
                        manager.setStarted(false);
                        if (!manager.requested) {
                            HighSpeedPromotionManager.showFailureDialog();
                        }
                    } else if (result.code == -1) {
                        manager.errorCode = result.code;
                        HighSpeedPromotionManager.saveHsDone(true);
                        HighSpeedPromotionManager.saveHsSucceeded(false);
                        manager.setStarted(false);
                        if (!manager.requested) {
                            HighSpeedPromotionManager.showFailureDialog();
                        }
                    } else if (result.code == -3) {
                        manager.errorCode = result.code;
                        manager.setStarted(true);
                        HighSpeedPromotionManager.saveHsSucceeded(false);
                        if (!manager.requested) {
                            HighSpeedPromotionManager.showRequestingDialog(manager);
                        }
                        // Removing pending retries first keeps at most one MSG_PROMOTE_AGAIN
                        // queued, even if several -3 replies arrive.
                        removeMessages(PromotionConstants.MSG_PROMOTE_AGAIN);
                        sendEmptyMessageDelayed(PromotionConstants.MSG_PROMOTE_AGAIN, result.delay);
                    } else {
                        manager.errorCode = result.code;
                        HighSpeedPromotionManager.saveHsDone(false);
                        HighSpeedPromotionManager.saveHsSucceeded(false);
                        manager.setStarted(false);
                        if (!manager.requested) {
                            HighSpeedPromotionManager.showFailureDialog();
                        }
                        HighSpeedPromotionManager.reportResult(false);
                    }
                } else if (msg.arg1 == -99) {
                    manager.errorCode = -99;
                    HighSpeedPromotionManager.saveHsDone(false);
                    HighSpeedPromotionManager.saveHsSucceeded(false);
                    manager.setStarted(false);
                    if (!manager.requested) {
                        HighSpeedPromotionManager.showFailureDialog();
                    }
                    HighSpeedPromotionManager.reportResult(false);
                } else {
                    manager.errorCode = -100;
                    HighSpeedPromotionManager.saveHsDone(false);
                    HighSpeedPromotionManager.saveHsSucceeded(false);
                    manager.setStarted(false);
                    if (!manager.requested) {
                        HighSpeedPromotionManager.showFailureDialog();
                    }
                    HighSpeedPromotionManager.reportResult(false);
                }
                break;
            case PromotionConstants.MSG_PROMOTE_AGAIN:
                // The retry calls requestFlow directly, so it skips the login check and re-arms
                // MSG_START_REQUEST, which again shows nothing while requested is true.
                manager.requestFlow();
                break;
        }
    }

}
