/*
 * Robolectric tests of the sign-up screens, from phone number and SMS code through password, sex,
 * name and birthday, to the final step that registers with Backend.SERVER, or sends users outside
 * the accepted ages to one of three refusal pages. The screens are linked only by the intents they
 * start: each test takes the intent the previous screen queued and builds the next screen from it,
 * and finalStep() does this for the third and fourth steps. Verification codes come from
 * UserApi.codes, where the server keeps the last code it issued for each phone. Further tests
 * cover the refusal page's share dialog and the contact page's external intents.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.elvato.yuanlaiaiapp.Backend;
import com.elvato.yuanlaiaiapp.DeviceRows;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.db.ContactDao;
import com.elvato.yuanlaiaiapp.db.InviteMessageDao;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import server.ReplacementServer;
import server.UserApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    static {
        // Runs when the class loads, before any test, so whatever url() sets up on Backend.SERVER
        // is ready before the first screen is built.
        Backend.SERVER.url();
    }

    private static Intent nextStarted(Activity a) {
        // Robolectric removes the intent it returns, so each call sees only the starts made since
        // the last call, and returns null if there were none.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void firstStepSendsAValidFreePhoneOnWithTheServersCode() throws Exception {
        Activity_Register_FirstStep a = Robolectric.buildActivity(Activity_Register_FirstStep.class).setup().get();
        EditText phone = a.findViewById(R.id.acitivity_register_firststep_bodyet);
        // An 11-digit number that the screen rejects as malformed; no request is made and nothing
        // is started.
        phone.setText("12345678901");
        a.findViewById(R.id.acitivity_register_firststep_nextstep).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));

        // The number is registered first, so the screen must refuse it as taken.
        Backend.SERVER.createAccount("13500000001", "taken1");
        phone.setText("13500000001");
        a.findViewById(R.id.acitivity_register_firststep_nextstep).performClick();
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));

        phone.setText("13500000002");
        a.findViewById(R.id.acitivity_register_firststep_nextstep).performClick();
        Intent next = nextStarted(a);
        assertEquals(Activity_Register_SecondStep.class.getName(), next.getComponent().getClassName());
        assertEquals("13500000002", next.getStringExtra("telphone"));
        // The second step receives the code the server issued for this phone, read back from
        // UserApi.codes.
        assertEquals(UserApi.codes.get("13500000002"), next.getStringExtra("verificationcode"));
    }

    @Test
    public void secondStepChecksCodeAndPasswordAndResendsAfterTheCountdown() throws Exception {
        String phone = "13500000003";
        // UserApi.newCode makes the server issue a code and store it in UserApi.codes, so the code
        // the screen compares with matches the server's.
        Intent start = new Intent().putExtra("telphone", phone).putExtra("verificationcode", UserApi.newCode(phone));
        final Activity_Register_SecondStep a = Robolectric.buildActivity(Activity_Register_SecondStep.class, start).setup().get();
        EditText code = a.findViewById(R.id.register2_bosdet1);
        EditText password = a.findViewById(R.id.register2_bosdet2);
        // A leading "x" makes the code wrong while the password is valid, so only the code check
        // can refuse it.
        code.setText("x" + UserApi.codes.get(phone));
        password.setText("abc12345");
        a.findViewById(R.id.register2_bosdclick).performClick();
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        code.setText(UserApi.codes.get(phone));
        // With the right code, "abc 1" is refused for its space and its length of five.
        password.setText("abc 1");
        a.findViewById(R.id.register2_bosdclick).performClick();
        assertEquals("密码须为6-16位字母或数字", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));
        password.setText("abc12345");
        a.findViewById(R.id.register2_bosdclick).performClick();
        Intent next = nextStarted(a);
        assertEquals(Activity_Register_ThirdStep.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("telphone"));
        assertEquals("abc12345", next.getStringExtra("password"));

        // resend: counting down from 60 s, refused until it reaches 0, then a new code
        final TextView resend = a.findViewById(R.id.chongfatext);
        Backend.await(() -> resend.getText().toString().endsWith("秒后重发"));
        String first = a.verificationCode;
        // While the countdown runs, the resend button must leave the code unchanged.
        a.findViewById(R.id.register2_bosdtv_lr_click).performClick();
        assertEquals(first, a.verificationCode);
        // Setting the countdown to 1 lets it reach zero on its next tick instead of waiting out 60
        // seconds.
        a.countdownSeconds = 1;
        Backend.await(() -> resend.getText().toString().equals("重发"));
        a.findViewById(R.id.register2_bosdtv_lr_click).performClick();
        assertNotEquals(first, a.verificationCode);
        assertEquals(UserApi.codes.get(phone), a.verificationCode);
        // After a resend the countdown restarts at 60.
        Backend.await(() -> resend.getText().toString().equals("60秒后重发"));
    }

    private static RegisterActivity finalStep(String phone, String password, int sexButton, int age) {
        // as Android does, every start must find its screen in the manifest
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent start = new Intent().putExtra("telphone", phone).putExtra("password", password).putExtra("flagqq", "0");
        Activity_Register_ThirdStep third = Robolectric.buildActivity(Activity_Register_ThirdStep.class, start).setup().get();
        third.findViewById(sexButton).performClick();
        ((EditText) third.findViewById(R.id.register3_name)).setText("小" + phone.substring(9));
        third.findViewById(R.id.register3_next).performClick();
        // The fourth step is built from the intent the third step queued, so the phone, password
        // and sex pass through as the screens hand them on.
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, nextStarted(third)).setup().get();
        Calendar birthday = Calendar.getInstance();
        // The birthday is age years ago plus 3 days, so the user is age - 1 years old and 3 days
        // short of the next birthday: age 21 gives 20, and age 14 gives 13 with 3 days until 14.
        birthday.add(Calendar.YEAR, -age);
        birthday.add(Calendar.DAY_OF_MONTH, 3);
        ((DatePicker) a.findViewById(R.id.datepicker)).updateDate(birthday.get(Calendar.YEAR),
                birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
        return a;
    }

    @Test
    public void finalStepRegistersAndSyncsOrTurnsAwayByAgeAndSex() throws Exception {
        Backend.SERVER.createAccount("13500000005", "friend5");
        // the device's phone book: one number, read through ContactsContract
        DeviceRows.serve(ContactsContract.AUTHORITY, null, new Object[] {"好友13500000005", "135 00000005", 0, 1});
        String phone = "13500000004";
        // Issues a code for this phone so the server accepts the registration;
        // finalStepShowsTheServersRefusal skips this step and is refused.
        UserApi.newCode(phone);
        final RegisterActivity a = finalStep(phone, "abc12345", R.id.register3_nv, 21);
        // Passing 21 to finalStep makes the displayed age 20, as traced in finalStep.
        assertEquals("20", ((TextView) a.findViewById(R.id.register4_boch_righttv)).getText().toString());
        a.findViewById(R.id.registerfourtnext).performClick();
        Backend.await(() -> a.isFinishing());
        assertEquals("com.elvato.yuanlaiaiapp.activity.LoginActivity", nextStarted(a).getComponent().getClassName());
        ReplacementServer.Account account = Backend.SERVER.findByPhone(phone);
        assertEquals("女", account.user.getString("usex"));
        assertEquals("小04", account.profile.getString("nickname"));
        // Registering also signs in to chat as the new uid.
        assertEquals(account.uid, EMChatManager.getInstance().getCurrentUser());
        assertEquals("nv", a.prefs.getString("user_sexdata", ""));

        // roster in the contact db; the phone book on the server; its registered number invited
        Backend.await(() -> {
            Cursor c = new ContactDao(a).getReadableDatabase().query("contacts", null, "username=?",
                    new String[] {"item_groups"}, null, null, null);
            boolean saved = c.getCount() == 1;
            c.close();
            return saved && Backend.SERVER.table("phonebook").size() == 1;
        });
        assertEquals("13500000005", Backend.SERVER.table("phonebook").get(0).getString("phone"));
        String friend = Backend.SERVER.findByPhone("13500000005").uid;
        Backend.await(() -> a.registeredFriends.contains(friend));
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so waiting for this empty task
        // means every AsyncTask queued before it, including the friend sync, has finished.
        CountDownLatch friendSyncDone = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(friendSyncDone::countDown);
        friendSyncDone.await();
        // the new user signs in through the login form once the syncs are done; then the friend, who finds the invitation at home
        LoginActivity login = SignInTest.login(phone, "abc12345");
        Backend.await(login::isFinishing);
        assertEquals(account.uid, YLASharedPref.getInstance().getUid());
        // Serving no rows empties the device phone book before the friend signs in on the same
        // device.
        DeviceRows.serve(ContactsContract.AUTHORITY, null);
        MainActivity home = HomeTest.home("13500000005");
        // The friend sees the newly registered account as the sender of its first invitation.
        assertEquals(account.uid, new InviteMessageDao(home).getMessagesList().get(0).getFrom());

        // too young: Lori or Shota by sex, with the days left until 14; too old: Uncle
        RegisterActivity girl = finalStep("13500000006", "abc12345", R.id.register3_nv, 14);
        girl.findViewById(R.id.registerfourtnext).performClick();
        Intent lori = nextStarted(girl);
        assertEquals(Activity_Register_LoserOfLori.class.getName(), lori.getComponent().getClassName());
        // A girl of 13 who turns 14 in 3 days is sent to the Lori page with chazhi "3", which the
        // page shows as it is.
        assertEquals("3", lori.getStringExtra("chazhi"));
        Activity_Register_LoserOfLori page = Robolectric.buildActivity(Activity_Register_LoserOfLori.class, lori).setup().get();
        assertEquals("3", ((TextView) page.findViewById(R.id.login3_bodytv3)).getText().toString());
        RegisterActivity boy = finalStep("13500000007", "abc12345", R.id.register3_nan, 10);
        boy.findViewById(R.id.registerfourtnext).performClick();
        Intent shota = nextStarted(boy);
        assertEquals(Activity_Register_LoserOfShota.class.getName(), shota.getComponent().getClassName());
        // A boy of 9 has nearly five years until 14, so chazhi is more than 4 * 365 days.
        assertTrue(Integer.parseInt(shota.getStringExtra("chazhi")) > 4 * 365);
        RegisterActivity uncle = finalStep("13500000008", "abc12345", R.id.register3_nan, 26);
        uncle.findViewById(R.id.registerfourtnext).performClick();
        // At 26 the user is 25 and goes to the Uncle page.
        assertEquals(Activity_Register_LoserOfUncle.class.getName(), nextStarted(uncle).getComponent().getClassName());
        // Refused ages never reach the server, so no account exists for them.
        assertNull(Backend.SERVER.findByPhone("13500000006"));
    }

    @Test
    public void finalStepShowsTheServersRefusalAndStays() throws Exception {
        final RegisterActivity a = finalStep("13500000009", "abc12345", R.id.register3_nan, 20);
        a.findViewById(R.id.registerfourtnext).performClick();
        // The server's reply is shown as a toast; the screen does not finish and no account is
        // made.
        Backend.await(() -> "请先获取验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Backend.SERVER.findByPhone("13500000009"));
        assertTrue(!a.isFinishing());
    }

    @Test
    public void unclePageSharesToWeChatMomentsAndQq() {
        Activity_Register_LoserOfUncle a = Robolectric.buildActivity(Activity_Register_LoserOfUncle.class).setup().get();
        a.findViewById(R.id.btn_share).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.lv_weixin).performClick();
        // With activity checks off, the weixin row queues an intent for the chat app's image share
        // screen.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", nextStarted(a).getComponent().getClassName());
        dialog.findViewById(R.id.lv_friends_group).performClick();
        Intent moments = nextStarted(a);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", moments.getComponent().getClassName());
        // The friends group row sends an ACTION_SEND to the chat app's timeline screen.
        assertEquals(Intent.ACTION_SEND, moments.getAction());
        dialog.findViewById(R.id.lv_qq).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // without the chat app installed both shares say so instead of crashing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dialog.findViewById(R.id.lv_weixin).performClick();
        assertEquals("分享失败：未安装微信", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes sure the next assertion reads a toast raised by the friends
        // group row, not the one left over from the weixin row.
        ShadowToast.reset();
        dialog.findViewById(R.id.lv_friends_group).performClick();
        assertEquals("分享失败：未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactUsRowsOpenWebsiteWeiboDiallerAndMail() {
        Activity_ContactUs a = Robolectric.buildActivity(Activity_ContactUs.class).setup().get();
        a.findViewById(R.id.bt_guanwang).performClick();
        // The website and weibo rows open URIs taken from string resources.
        assertEquals(Uri.parse(a.getString(R.string.contact_website)), nextStarted(a).getData());
        a.findViewById(R.id.bt_weibo).performClick();
        assertEquals(Uri.parse(a.getString(R.string.contact_weibo)), nextStarted(a).getData());
        a.findViewById(R.id.bt_dianhua).performClick();
        Intent dial = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + a.getString(R.string.contact_phone), dial.getDataString());
        a.findViewById(R.id.bt_youxiang).performClick();
        Intent mail = nextStarted(a);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + a.getString(R.string.contact_email), mail.getDataString());
        // This button closes the contact page.
        a.findViewById(R.id.lianxi_bt1).performClick();
        assertTrue(a.isFinishing());
    }
}
