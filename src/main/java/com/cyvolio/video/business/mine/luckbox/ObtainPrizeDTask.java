/*
 * Submits a winner's name, id and phone to claim a physical prize, acting as a DataTask listener.
 * onPrepare builds a POST with command, user, session and version params, plus the request object
 * as a COMMON-encrypted body. onComplete parses the reply, hands it to the callback and then
 * reports the outcome to statistics. The person fields are set once in the constructor and read
 * only in onPrepare.
 */
package com.cyvolio.video.business.mine.luckbox;

import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.mine.luckbox.po.ObtainPrizeRequestPo;
import com.cyvolio.video.business.mine.luckbox.po.ObtainPrizeResponsePo;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.PhoneUtil;

/**
    提交信息,领取实物奖励
 */
public class ObtainPrizeDTask implements DataTask.DataTaskListener  {

    private ObtainPrizeRequestCallBack callBack;

    private String personName = null;
    private String personId = null;
    private String personPhone = null;

    public ObtainPrizeDTask(String _name,String _id,String _phone,ObtainPrizeRequestCallBack _callBack) {
        this.personName = _name;
        this.personId = _id;
        this.personPhone = _phone;
        this.callBack = _callBack;
    }

    @Override
    public void onPrepare(DataTask task) {
        // Command_id, user_id and session_id are read from the new object without being set here.
        ObtainPrizeRequestPo reqPo = new ObtainPrizeRequestPo();
        reqPo.person_name = this.personName;
        reqPo.person_id = this.personId;
        reqPo.person_phone = this.personPhone;
        task.setUrl("http://prize.example/lottery?encrypt=1");
        task.setPost(true);
        task.addParam("command_id", reqPo.Command_id);
        task.addParam("userid", reqPo.user_id);
        task.addParam("sessionid", reqPo.session_id);
        // The int version code is concatenated with an empty string to become a String param.
        task.addParam("version", PhoneUtil.getVersionCode(VideoApplication.appContext) + "");
        task.setPostBody(DataTask.EncryptType.COMMON, reqPo);
    }

    @Override
    public void onComplete(int responseCode, String responseMessage, DataTask task) {

        ObtainPrizeResponsePo po = task.getResult(ObtainPrizeResponsePo.class);
        StatisticalReport rpt = StatisticalReport.getInstance();
        // The callback runs before reporting and gets po even when it is null.
        if (callBack != null) {
            callBack.onResponse(po);
        }
        if (responseCode == 200 && po != null) {
            rpt.reportLuckyBox(1,po.rtn_code,task.getCostTime(),po.obtain_prize_status,-2,"");
        }else {
            // A non-200 status or an unparsed body is reported with code 1024 and status -1 in
            // place of server values.
            rpt.reportLuckyBox(1,1024,task.getCostTime(),-1,-2,"");
        }
    }
}
