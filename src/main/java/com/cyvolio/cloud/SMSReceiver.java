/*
 * Listens for incoming SMS broadcasts, picks the verification code out of any message carrying a
 * fixed service tag, and hands it to the callback given at construction. Having no no-argument
 * constructor, it has to be registered from code rather than created by the system from a manifest
 * entry.
 */
package com.cyvolio.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.cyvolio.cloud.action.login.SmsVerifyActivity;

public class SMSReceiver extends BroadcastReceiver {

    private SmsVerifyActivity.SmsCodeCallback callback;
    public SMSReceiver(SmsVerifyActivity.SmsCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.provider.Telephony.SMS_RECEIVED".equals(intent
                .getAction())) {
            // Each PDU is parsed and checked on its own, so the tag and both marker phrases must
            // lie within one part.
            Object[] objArray = (Object[]) intent.getExtras().get("pdus");
            SmsMessage[] message = new SmsMessage[objArray.length];
            for (int i = 0; i < objArray.length; i++) {
                message[i] = SmsMessage.createFromPdu((byte[]) objArray[i]);
                String mess = message[i].getMessageBody();
                if (mess.contains("【示例服务】")) {
                    mess = message[i].getMessageBody();
                    int begin = mess.indexOf("短信验证码为");
                    int end = mess.indexOf("，请及时");
                    // The code is the text between the six-character marker and the closing
                    // phrase: a body containing 短信验证码为482913，请及时 yields 482913, and a message
                    // missing either phrase is skipped.
                    if (begin >= 0 && end >= begin + 6) {
                        callback.onSmsCodeReceived(mess.substring(begin + 6, end));
                    }
                }
            }
        }
    }
}
