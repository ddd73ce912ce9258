/*
 * Drives two confession screens under Robolectric. The explanation page picks which section to
 * show from its "type" extra. The campaign page is tested by calling its WebViewClient callbacks
 * directly, as a WebView would on a failed or finished load. The campaign test signs a user in
 * through Backend first, then checks sharing, error handling, and the customer-service button that
 * looks up an account and opens a chat with it.
 */
package com.elvato.yuanlaiaiapp;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvato.yuanlaiaiapp.view.ChatActivity;
import com.elvato.yuanlaiaiapp.view.square.ExpressExplainActivity;
import com.elvato.yuanlaiaiapp.view.square.SquareWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LovePageTest {

    @Test
    public void theExplanationPageShowsTheAskedPart() {
        // Type 0 selects the default section, so the guess section must stay hidden.
        ExpressExplainActivity a = Robolectric.buildActivity(ExpressExplainActivity.class, new Intent().putExtra("type", 0)).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.express_explain_default).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.express_explain_guess).getVisibility());
    }

    @Test
    public void theCampaignPageSharesToQZoneAndOpensCustomerService() throws Exception {
        Backend.signIn("13900000701", "pw");
        String url = Backend.SERVER.url() + "/files/campaign";
        SquareWebviewActivity a = Robolectric.buildActivity(SquareWebviewActivity.class,
                new Intent().putExtra("title", "活动").putExtra("url", url)).setup().get();
        WebView web = a.findViewById(R.id.squareweb_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        WebViewClient page = shadowOf(web).getWebViewClient();

        // the page asks for a share by navigating to name:json, which fails to load
        page.onReceivedError(web, -10, "unknown scheme", "share:{\"params\":{\"pics\":\"" + url + ".png\",\"summary\":\"%E6%9D%A5%E7%8E%A9\",\"title\":\"%E6%B4%BB%E5%8A%A8\",\"url\":\"" + url + "\"}}");
        // The share request is handled rather than loaded, so the last loaded URL is still the
        // campaign page.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        View share = ShadowDialog.getLatestDialog().findViewById(R.id.popwindow_share_qzone);
        // The share sheet offers QZone only; the QQ entry is hidden.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.popwindow_share_qq).getVisibility());
        share.performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        page.onPageFinished(web, url);
        // After the successful share, a finished page load is answered by calling the page's
        // nativeCallJs with 'T'.
        assertEquals("javascript:nativeCallJs('T')", shadowOf(web).getLastLoadedUrl());
        // a failure of the page itself is not reloaded again and again
        page.onReceivedError(web, -2, "offline", url);
        assertEquals("javascript:nativeCallJs('T')", shadowOf(web).getLastLoadedUrl());
        // a link of the page that fails brings the page back and offers no share
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        page.onReceivedError(web, -2, "offline", url + "/other");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The same dialog instance shows that no new share sheet was opened for the failed link.
        assertEquals(shown, ShadowDialog.getLatestDialog());

        a.findViewById(R.id.squareweb_test).performClick();
        // The customer-service tap waits on a network lookup, so the test polls until an activity
        // start is queued.
        Backend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed to the server account with that phone number and is shown under
        // the service name.
        assertEquals(Backend.SERVER.findByPhone("4000000000").uid, chat.getStringExtra("userId"));
        assertEquals("源来爱客服", chat.getStringExtra("userName"));
    }
}
