/*
 * Drives the SMS verification screen with SMS_RECEIVED broadcasts built from hand-made PDUs. It
 * checks which messages fill the code field, and that the field keeps at most six characters
 * whether text is inserted or replaced.
 */
package com.cyvolio.cloud.action.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SmsVerifyActivityTest {

    /** An SMS-DELIVER PDU from 10690000 with a UCS-2 body. */
    static byte[] pdu(String body) {
        // The octets are written in SMS-DELIVER field order, so one extra or missing octet shifts
        // every later field when the PDU is parsed.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no service centre
        out.write(0x04); // SMS-DELIVER
        out.write(8); // sender: 8 digits, national numbering
        out.write(0x81);
        out.writeBytes(new byte[] {0x01, (byte) 0x96, 0x00, 0x00});
        out.write(0x00); // protocol id
        out.write(0x08); // UCS-2
        out.writeBytes(new byte[] {0x62, 0x21, 0x51, 0x20, 0x00, 0x00, 0x23}); // time stamp
        // UTF-16BE gives two octets per character and no byte-order mark, so a ten-character body
        // gets a length octet of 20.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        out.write(text.length);
        out.writeBytes(text);
        return out.toByteArray();
    }

    static Intent sms(String body) {
        // The PDU goes in the "pdus" extra as an Object array with one element per message part,
        // and each SMS here is a single part.
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu(body)});
    }

    @Test
    public void verificationSmsFillsTheCodeAndOtherSmsDoNot() {
        StubServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsVerifyActivity.class)
                .putExtra("phone_num", "13800138001");
        SmsVerifyActivity activity = Robolectric.buildActivity(SmsVerifyActivity.class, intent).setup().get();
        EditText code = (EditText) activity.findViewById(R.id.code);

        RuntimeEnvironment.getApplication().sendBroadcast(sms("你好，今晚一起吃饭吗"));
        // Broadcast receivers run on the main looper, so idling it delivers the SMS before the
        // field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", code.getText().toString());

        RuntimeEnvironment.getApplication().sendBroadcast(sms("【示例服务】您的短信验证码为482913，请及时输入。"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("482913", code.getText().toString());
    }

    /** Digits pasted or filled past the sixth are cut back to six; more than one extra crashed the screen. */
    @Test
    public void digitsPastTheSixthAreCutBackToSix() {
        StubServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsVerifyActivity.class)
                .putExtra("phone_num", "13800138001");
        SmsVerifyActivity activity = Robolectric.buildActivity(SmsVerifyActivity.class, intent).setup().get();
        EditText code = (EditText) activity.findViewById(R.id.code);
        code.setText("12345");
        code.setSelection(5);
        // Inserting three digits after five gives eight, and the field keeps the first six,
        // 123456.
        code.getText().insert(5, "678");
        assertEquals("123456", code.getText().toString());
        // Replacing the whole text with eight digits also keeps only the first six.
        code.setText("98765432");
        assertEquals("987654", code.getText().toString());
    }
}
