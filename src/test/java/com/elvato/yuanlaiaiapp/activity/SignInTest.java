/*
 * Robolectric tests of LoginActivity, with helpers the other tests use to get a signed-in user:
 * account() finds or creates a Backend.SERVER account, and login() logs out, fills the form and
 * taps login. The server answers asynchronously, so tests wait on isFinishing or a toast. A stored
 * session makes LoginActivity skip the form and go straight to MainActivity, which is why login()
 * always logs out first.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.content.Intent;
import android.widget.EditText;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.chatuidemo.SessionManager;
import com.elvato.yuanlaiaiapp.Backend;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;
import com.elvato.yuanlaiaiapp.presenter.jpush.UploadJpush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** Logs out whoever is signed in (as the settings screen does), types the phone and password into the login form and taps the login button. */
    static LoginActivity login(String phone, String password) {
        // Without this, a session left by an earlier sign-in sends LoginActivity straight home,
        // and the form below would never be used.
        DemoApplication.getInstance().logout(null);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.username)).setText(phone);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.login).performClick();
        return screen;
    }

    /**
     * Returns the account already stored for the phone, or creates one. An existing account keeps
     * its own password, so callers should read the password field instead of assuming the one
     * passed here.
     */
    static ReplacementServer.Account account(String phone, String password) throws Exception {
        ReplacementServer.Account a = Backend.SERVER.findByPhone(phone);
        return a != null ? a : Backend.SERVER.createAccount(phone, password);
    }

    @Test
    public void registeredPhoneSignsInAndTheIssuedTokenIsAccepted() throws Exception {
        final ReplacementServer.Account a = account("13700000001", "pass001");
        LoginActivity screen = login("13700000001", "pass001");
        Backend.await(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(a.uid, YLASharedPref.getInstance().getUid());

        // Sends a push token with the session issued at login; the server only records it as the
        // account's deviced value if it accepts that session.
        UploadJpush.uploadJpush(screen, "after-login");
        Backend.await(() -> "after-login".equals(a.deviced));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        account("13700000002", "pass002");
        LoginActivity screen = login("13700000002", "wrong");
        Backend.await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        LoginActivity screen = login("", "x");
        assertEquals(screen.getString(R.string.User_name_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        screen = login("13700000003", "");
        assertEquals(screen.getString(R.string.Password_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        // No progress dialog means both refusals happened before any request was sent.
        assertNull(screen.progressDialog);
    }

    @Test
    public void afterASignInTheLoginScreenGoesStraightHome() throws Exception {
        account("13700000004", "pass004");
        LoginActivity first = login("13700000004", "pass004");
        Backend.await(first::isFinishing);

        // A second LoginActivity finds the stored session and forwards to MainActivity without
        // showing the form.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertEquals("13700000004", SessionManager.getInstance().getUserName());

        // Without a token the form is shown again, with the last user name filled in.
        SessionManager.getInstance().setToken(null);
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13700000004", ((EditText) form.findViewById(R.id.username)).getText().toString());
    }
}
