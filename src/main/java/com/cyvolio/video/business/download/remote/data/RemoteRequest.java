/*
 * Builds the request URLs for the remote-download service: device listing, binding and unbinding,
 * storage space, and task list, create, pause, delete and start. Each builder writes an endpoint
 * name and its query parameters, then passes the string to buildUrl, which adds the base address
 * and fixed trailing parameters. Values are appended exactly as given. The session fields are not
 * part of the URL; addCommonParams adds them to a DataTask separately.
 */
package com.cyvolio.video.business.download.remote.data;

import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.data.DataTask;

public class RemoteRequest {

    /**
     * Public and non-final, so any change to it affects every later call to addCommonParams.
     */
    public static String clientOperationId = "20";

    /**
     * 获取绑定的盒子或者电视棒列表
     */
    public static String listPeers() {
        // The type is fixed at 0 in every device-list request.
        StringBuilder request=new StringBuilder(  "listPeer?");
        request.append( "type=" ).append( "0" );
        return buildUrl(request.toString());
    }

    /**
     * 绑定一台设备
     */
    public static String bindPeer(String [] deviceInfo) {
        // deviceInfo must hold at least four strings in the order id, name, company, platform. A
        // shorter array throws ArrayIndexOutOfBoundsException.
        StringBuilder request=new StringBuilder( "2/bindPeer?");
        request.append( "deviceId=" ).append( deviceInfo[0] );
        request.append( "&deviceName=" ).append( deviceInfo[1]);
        request.append( "&company=" ).append( deviceInfo[2] );
        request.append( "&platform=" ).append( deviceInfo[3] );
        return buildUrl(request.toString());
    }

    /**
     * (安卓)进行绑定
     */
    public static String bindBox(String boxName, String bindCode, String boxType) {

        // The bind code is sent as key, and the box type as keyType.
        StringBuilder request= new StringBuilder("bind?");
        request.append("key=").append(bindCode);
        request.append("&boxName=").append(boxName);
        request.append("&keyType=").append(boxType);

        return buildUrl(request.toString());
    }

    /**
     * 解除某个设备的绑定
     */
    public static String unbindDevice(String pid) {
        // The pid is appended directly after "pid=" in the query.
        StringBuilder request= new StringBuilder("unbind?pid=");
        request.append( pid );
        return buildUrl(request.toString());
    }

    /**取剩余容量**/
    public static String getRemainSpace(String pid,String pathList) {
        // pathList is appended as a single parameter value, so it must already be in the form the
        // service expects.
        StringBuilder request= new StringBuilder("boxSpace?");
        request.append( "pid=" ).append( pid );
        request.append( "&paths=" ).append( pathList );
        return buildUrl(request.toString());
    }

    /**
     * 获取离线任务列表
     */
    public static String listTasks(String pid, int pos, int number, int runStatus) {
        // For example, listTasks("p1", 0, 20, 1) yields
        // "list?pid=p1&pos=0&number=20&type=1&needUrl=1", which buildUrl then wraps. needUrl is
        // always 1, so task URLs come back in the list.
        StringBuilder request= new StringBuilder( "list?");
        request.append( "pid=" ).append( pid );
        request.append( "&pos=" ).append( pos );
        request.append( "&number=" ).append( number );
        request.append( "&type=" ).append( runStatus );
        request.append("&needUrl=").append("1");
        return buildUrl(request.toString());
    }

    /**创建任务**/
    public static String createTask(String pid){
        StringBuilder request= new StringBuilder("createTask?");
        request.append( "pid=" ).append( pid );
        return buildUrl(request.toString());
    }

    /**
     * 暂停任务
     */
    public static String pauseTasks(String pid, String taskids) {
        StringBuilder request= new StringBuilder(  "pause?");
        request.append( "pid=" )
                .append( pid );
        // taskids is one string, and the caller supplies whatever separator the service expects.
        request.append( "&tasks=" ).append( taskids );
        return buildUrl(request.toString());
    }

    /**
     * 删除任务
     */
    public static String deleteTasks(String pid, String taskids,boolean delFile) {
        StringBuilder request= new StringBuilder(  "del?");
        request.append( "pid=" )
                .append( pid );
        request.append( "&tasks=" ).append( taskids );
        // The boolean becomes 1 or 0, so deleting files gives deleteFile=1. recycleTask is always
        // sent as true.
        request.append( "&deleteFile=" ).append( delFile?1:0 );
        request.append( "&recycleTask=" ).append( "true" );
        return buildUrl(request.toString());
    }

    /**
     * 开始任务
     */
    public static String startTasks(String pid, String taskids) {
        StringBuilder request= new StringBuilder(  "start?");
        request.append( "pid=" )
                .append( pid );
        // Takes the same pid and tasks parameters as pauseTasks, under the start endpoint.
        request.append( "&tasks=" ).append( taskids );
        return buildUrl(request.toString());
    }
    
    private static String buildUrl(String request) {
        // Every builder's string already contains "?", so the fixed parameters can safely start
        // with "&".
        return "http://homecloud.example/" + request + "&v=2&ct=4";
    }

    public static void addCommonParams(DataTask task) {
        // A failure while reading the user happens before any addParam call, so in that case none
        // of the three params are added. For example, a null user makes userPo.userID throw
        // NullPointerException, which is caught here.
        try {
            UserManager userManager = UserManager.getInstance();
            UserPo userPo = userManager.getUser();
            String userId = String.valueOf(userPo.userID);
            String sessionId = String.valueOf(userPo.sessionID);
            // The user and session ids are sent as decimal strings made by String.valueOf.
            task.addParam("userid",userId);
            task.addParam("sessionid",sessionId);
            task.addParam("clientoperationid", clientOperationId);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
