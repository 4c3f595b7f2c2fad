/*
 * Static helpers for group actions from elsewhere in the app. sendGroupOperation builds a session
 * cookie from LoginManager and sends a GroupOperaRequest; openResourceGroup opens the group page
 * or, with no group, the item's web detail page; showSubscribedTip shows a toast with the group
 * name.
 */
package com.cyvolio.cloud.resourcegroup;

import android.app.Activity;
import android.os.Handler;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.group2.GroupOperaRequest;
import com.cyvolio.cloud.web.WebLauncher;

/**
 * @see com.cyvolio.cloud.resourcegroup.ResourceGroupActivity 资源群组管理接口
 */
public final class ResourceGroupHelper {

    /**
     * 向资源群组服务器发送群组操作请求
     *
     * @param groupId  群组ID
     * @param operator 操作类型
     * @param handler  回调
     */
    public static int sendGroupOperation(long groupId, int operator, Handler handler) {
        StringBuilder sb = new StringBuilder();
        // The cookie joins the login session id, the fixed session_type, the current user id and
        // the fixed client operation id with semicolons.
        sb.append("sessionid=").append(LoginManager.getInstance().getSessionId())
                .append(";session_type=").append(2)
                .append(";userid=").append(LoginManager.getInstance().getUserId())
                .append(";clientoperationid=").append(40);
        String cookie = sb.toString();
        // Returns whatever operate returns; the reply goes to the given handler.
        return new GroupOperaRequest(handler, cookie).operate(groupId, operator);
    }

    /**
     * 打开资源相应的资源群组
     *
     * @param activity  启动的Activity
     * @param itemRef   携带群组数据的item
     */

    public static void openResourceGroup(Activity activity, ItemRef itemRef) {
        // An item with a group opens its group by id and name; otherwise item.detailUrl opens in
        // the web launcher, so itemRef.item must be set in that case.
        if (itemRef.group != null) {
            ResourceGroupActivity.startWithGroupId(activity, itemRef.group.groupId, itemRef.group.groupName);
        } else {
            WebLauncher.getInstance();
            WebLauncher.openUrl(activity, itemRef.item.detailUrl, "\u8d44\u6e90\u8be6\u60c5", 22);
        }
    }

    /**
     * Tells the user the group of itemRef was joined.
     */
    public static void showSubscribedTip(Activity activity, ItemRef itemRef) {
        // A null itemRef, a null group or a null name all give "" in the tip text.
        String name = itemRef != null && itemRef.group != null ? itemRef.group.groupName : null;
        ToastUtil.show(activity, activity.getString(R.string.group_subscribed_tip, name == null ? "" : name));
    }
}
