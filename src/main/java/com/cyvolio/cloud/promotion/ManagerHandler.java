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
    private WeakReference<PromotionManager2> managerRef;

    public ManagerHandler(PromotionManager2 manager) {
        managerRef = new WeakReference<PromotionManager2>(manager);
    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages that arrive after the manager has been collected are dropped.
        PromotionManager2 manager = managerRef.get();
        if (manager == null) {
            return;
        }
        switch (msg.what) {
            // 请求发出后，延时显示联网中对话框
            case PromotionConstants.MSG_START_REQUEST:
                // A silent request from tryShowDialog never shows the requesting dialog.
                if (!manager.requested) {
                    PromotionManager2.showRequestingDialog(manager);
                }
                break;
            case PromotionConstants.MSG_GET_FLOW:
                if (msg.obj instanceof FlowResult) {
                    FlowResult result = (FlowResult) msg.obj;
                    // Code 0 is success. The amount and expiry must be stored before
                    // showSuccessDialog, because that dialog reads them back through the getters.
                    if (result.code == 0) {
                        manager.errorCode = result.code;
                        manager.flowKb = result.flowKb;
                        manager.expireDate = result.expireDate;
                        PromotionManager2.saveHsDone(true);
                        PromotionManager2.saveHsSucceeded(true);
                        manager.setStarted(false);
                        PromotionManager2.showSuccessDialog();
                        PromotionManager2.reportResult(true);
                        LoginManager.getInstance().refreshUserInfo();
                    } else if (result.code == -2) {
                        manager.errorCode = result.code;
                        PromotionManager2.saveHsDone(true);
                        PromotionManager2.saveHsSucceeded(false);
                        manager.setStarted(false);
                        if (!manager.requested) {
                            PromotionManager2.showFailureDialog();
                        }
                    } else if (result.code == -1) {
                        manager.errorCode = result.code;
                        PromotionManager2.saveHsDone(true);
                        PromotionManager2.saveHsSucceeded(false);
                        manager.setStarted(false);
                        if (!manager.requested) {
                            PromotionManager2.showFailureDialog();
                        }
                    } else if (result.code == -3) {
                        manager.errorCode = result.code;
                        manager.setStarted(true);
                        PromotionManager2.saveHsSucceeded(false);
                        if (!manager.requested) {
                            PromotionManager2.showRequestingDialog(manager);
                        }
                        removeMessages(6428095);
                        sendEmptyMessageDelayed(6428095, result.delay);
                    } else {
                        manager.errorCode = result.code;
                        PromotionManager2.saveHsDone(false);
                        PromotionManager2.saveHsSucceeded(false);
                        manager.setStarted(false);
                        if (!manager.requested) {
                            PromotionManager2.showFailureDialog();
                        }
                        PromotionManager2.reportResult(false);
                    }
                } else if (msg.arg1 == -99) {
                    manager.errorCode = -99;
                    PromotionManager2.saveHsDone(false);
                    PromotionManager2.saveHsSucceeded(false);
                    manager.setStarted(false);
                    if (!manager.requested) {
                        PromotionManager2.showFailureDialog();
                    }
                    PromotionManager2.reportResult(false);
                } else {
                    // Any other failure stores -100, which falls into the generic failure text.
                    manager.errorCode = -100;
                    PromotionManager2.saveHsDone(false);
                    PromotionManager2.saveHsSucceeded(false);
                    manager.setStarted(false);
                    if (!manager.requested) {
                        PromotionManager2.showFailureDialog();
                    }
                    PromotionManager2.reportResult(false);
                }
                break;
            case PromotionConstants.MSG_PROMOTE_AGAIN:
                manager.requestFlow();
                break;
        }
    }

}
