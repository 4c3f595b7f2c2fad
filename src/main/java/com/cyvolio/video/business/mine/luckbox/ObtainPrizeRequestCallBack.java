/*
 * Receives the parsed prize-claim reply, which may be null when parsing fails.
 */
package com.cyvolio.video.business.mine.luckbox;

import com.cyvolio.video.business.mine.luckbox.po.ObtainPrizeResponsePo;

/**
    领取实物奖励回调接口
 */
public interface ObtainPrizeRequestCallBack {
    void onResponse(ObtainPrizeResponsePo _po);
}
