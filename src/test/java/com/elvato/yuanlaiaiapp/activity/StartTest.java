/*
 * Robolectric tests of app start-up and of LoginActivity helpers: the splash screen's fade-in and
 * its move to the login form, its behaviour with no network or with a null mobile network, the
 * text of new message notifications, and SMS code requests through LoginPresenter.
 * RecordingNotificationManager is installed for the whole class so each posted notification can be
 * read after showNotification. Network states are set on the ConnectivityManager shadow before the
 * splash screen is built.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elvato.yuanlaiaiapp.Backend;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.presenter.LoginPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.UserApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartTest.RecordingNotificationManager.class)
public class StartTest {

    /** Keeps each posted notification, which showNotification cancels at once. */
    @Implements(NotificationManager.class)
    public static class RecordingNotificationManager extends ShadowNotificationManager {
        /**
         * Static, so it is shared by every test in the class; tests that read it clear it first.
         */
        static final List<Notification> posted = new ArrayList<>();

        @Implementation
        @Override
        protected void notify(String tag, int id, Notification notification) {
            posted.add(notification);
            // Still passes the call to the stock shadow, so its own records are kept as well.
            super.notify(tag, id, notification);
        }
    }

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void splashFadesInThenOpensTheLoginForm() throws Exception {
        org.robolectric.android.controller.ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = c.get();
        View root = splash.findViewById(R.id.splash_root);
        // The fade-in is attached during create, before start and resume.
        assertTrue(root.getAnimation() instanceof android.view.animation.AlphaAnimation);
        c.start().resume();
        // Waits for either a queued start or finishing, so the assertion below fails clearly
        // instead of the wait timing out.
        Backend.await(() -> shadowOf(splash).getNextStartedActivity() != null || splash.isFinishing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithoutAnyNetworkStays() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        // Wi-Fi and mobile are both reported as disconnected, so the device has no network at all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash works on real time; sleeping and then idling the main looper runs anything it
        // posted, and the screen must still be open with nothing started.
        Thread.sleep(1800);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void wifiOnlyDeviceWithoutMobileNetworkInfoOpensTheLoginFormAndHome() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A null mobile NetworkInfo, as on a Wi-Fi-only device; the splash must go on as usual and
        // not stop on it.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Backend.await(splash::isFinishing);
        // The sign-in that follows must also work on this network setup.
        assertFalse(HomeTest.home("13600000013").isFinishing());
    }

    @Test
    public void newMessageTickerNamesTheSenderAndReplacesExpressions() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom("alice");
        // "[xx]" and "[abc]" become the expression string and "[abcd]" is left as it is, and the
        // ticker starts with the sender and ": ", as the expected text below spells out.
        message.addBody(new TextMessageBody("hi [xx] and [abc] but [abcd]"));
        RecordingNotificationManager.posted.clear();
        screen.showNotification(message);
        assertEquals(1, RecordingNotificationManager.posted.size());
        String expression = ctx.getString(R.string.expression);
        assertEquals("alice: hi " + expression + " and " + expression + " but [abcd]",
                RecordingNotificationManager.posted.get(0).tickerText.toString());
    }

    @Test
    public void smsCodeIsRequestedOnlyForAValidPhone() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The presenter is tied to a real screen so its toasts can be read.
        LoginPresenter presenter = new LoginPresenter(screen);

        assertFalse(presenter.sendVerfiCody(screen, ""));
        assertEquals(ctx.getString(R.string.login_tips_no_phone), ShadowToast.getTextOfLatestToast());
        assertFalse(presenter.sendVerfiCody(screen, "12345"));
        assertEquals(ctx.getString(R.string.login_tips_error_phone), ShadowToast.getTextOfLatestToast());
        // An invalid phone is refused before any request, so the server issues no code for it.
        assertFalse(UserApi.codes.containsKey("12345"));

        assertTrue(presenter.sendVerfiCody(screen, "13912345678"));
        // A valid phone returns true at once, while the server receives the request in the
        // background and stores a 6-character code.
        Backend.await(() -> UserApi.codes.containsKey("13912345678"));
        assertEquals(6, UserApi.codes.get("13912345678").length());
    }
}
