/*
 * Drives the Phone binding screen against the test server: user u1 is registered through IUser and
 * its uid is written to ShareP before the activity is built, so the uid is in place when the
 * screen is set up. A ten-digit number must be refused on the screen itself, with nothing logged
 * under SMSSDK. An eleven-digit number gets a code, which the test reads back from that log. A
 * wrong code leaves the phone flag false, and the sent code finishes the activity and sets the
 * flag.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.Internet.IUser;
import com.example.anizwel.poeticword.Anizwel.User_Info.Phone;
import com.example.anizwel.poeticword.Env;
import com.example.anizwel.poeticword.R;
import com.example.anizwel.poeticword.Tool.ShareP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Binding a phone number through an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void malformedRefusedWrongCodeRefusedRightCodeBinds() {
        Env.server();
        // One-element array lets the anonymous Handler pass the reply string out; the test waits
        // for "yes" so that u1 exists on the server before the screen asks about it.
        final String[] reply = new String[1];
        IUser.Register("u1", "me", "h", "qq", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = (String) msg.obj;
            }
        });
        Env.waitFor(() -> "yes".equals(reply[0]));
        ShareP shareP = new ShareP(context);
        shareP.putString("uid", "u1");
        ActivityController<Phone> controller = Robolectric.buildActivity(Phone.class).setup();
        Phone phone = controller.get();
        EditText number = phone.findViewById(R.id.phone), code = phone.findViewById(R.id.yanzhengma);
        TextView send = phone.findViewById(R.id.getyangzhegnma);

        // Ten digits: the format-error toast must show, and the empty SMSSDK log proves no SMS
        // went out for it.
        number.setText("1380013800");
        send.performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("SMSSDK").isEmpty());

        number.setText("13800138000");
        send.performClick();
        Env.waitFor(() -> "验证码以发送".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one SMSSDK entry is expected because the refused attempt logged nothing; the
        // code is the last space-separated word, e.g. "SMS to 13800138000: 1234" gives "1234".
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
        assertEquals(1, sms.size());
        String msg = sms.get(0).msg;
        assertTrue(msg.startsWith("SMS to 13800138000: "));
        String sent = msg.substring(msg.lastIndexOf(' ') + 1);
        // Once a code is sent the button stops taking clicks, and its text becomes a countdown
        // that must reach 60.
        assertFalse(send.isClickable());
        Env.waitFor(() -> send.getText().toString().equals("60"));

        // Appending a digit keeps the number but makes the code wrong, so the wrong-code toast
        // shows and the phone flag must stay false.
        code.setText(sent + "0");
        phone.findViewById(R.id.yes).performClick();
        Env.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shareP.getBoolean("phone"));

        code.setText(sent);
        phone.findViewById(R.id.yes).performClick();
        Env.waitFor(phone::isFinishing);
        assertEquals("手机号验证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shareP.getBoolean("phone"));
        // Runs the finished activity through pause, stop and destroy so nothing it started
        // outlives the test.
        controller.pause().stop().destroy();
    }
}
