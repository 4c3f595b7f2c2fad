/*
 * Device details read from a binding QR code, whose content is JSON. The text fields arrive
 * percent-encoded, so decodeFromUri turns devicename, username and desc into plain text in place.
 * Being Serializable, the object can be passed in an Intent or Bundle.
 */
package com.cyvolio.video.business.download.remote.data;

import android.net.Uri;

import com.cyvolio.video.framework.data.BasePo;

import java.io.Serializable;

public class XlBoxInfoPo extends BasePo implements Serializable {

    /**采用二维码绑定时，二维码中的内容以json格式直接获取*/
    public String activationcode;  //盒子激活码
    public String company;         //公司名称
    public String desc;

    public String devicename;//设备名
    public boolean isbind;//是否已绑定到某用户，True是，False否
    public boolean isvip;//是否vip，True是，False否
    public String partnername;//代理商名称
    public String peerid;//盒子的网络id
    public String platform;//盒子平台(Android)
    public long userid;//绑定的用户id
    public String username;//已绑定过的用户名


    public void decodeFromUri(){
        // Each call decodes again, so it should run once per parsed object; a second pass would
        // alter any text that really contains '%'.
        devicename = Uri.decode(devicename);
        username = Uri.decode(username);
        // desc is decoded the same way, but the other string fields are left as parsed.
        desc = Uri.decode(desc);
    }
}
