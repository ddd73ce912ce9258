/*
 * Checks the Volley request layer and the push-id upload against Backend's server. Requests must
 * carry the signed-in user's uid and token, and only a token the server issued is accepted. The
 * push-id upload falls back to the stored id when none is given and stops with a toast when there
 * is no network. A multipart upload must pass binary file bytes through unchanged. Each request
 * goes on the shared queue from VolleyQueueController, and the test blocks in Backend.await until
 * the server state or the listener shows the reply.
 */
package com.elvato.yuanlaiaiapp;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;
import com.elvato.yuanlaiaiapp.presenter.jpush.UploadJpush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import server.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void uploadJpushRegistersTheGivenOrStoredDeviceId() throws Exception {
        final ReplacementServer.Account a = Backend.signIn("13800000001", "secret1");
        UploadJpush.uploadJpush(ctx, "device-A");
        // The server writes the id into the account's deviced field, so polling that field shows
        // the request landed.
        Backend.await(() -> "device-A".equals(a.deviced));

        YLASharedPref.getInstance().setJpushId("device-B");
        // A null id makes uploadJpush use the id saved in YLASharedPref.
        UploadJpush.uploadJpush(ctx, null);
        Backend.await(() -> "device-B".equals(a.deviced));
    }

    @Test
    public void uploadJpushWithoutNetworkShowsNetErrorAndSendsNothing() throws Exception {
        ReplacementServer.Account a = Backend.signIn("13800000002", "secret2");
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity check fails before any request is queued.
        shadowOf(cm).setActiveNetworkInfo(null);
        UploadJpush.uploadJpush(ctx, "device-C");
        assertEquals(ctx.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        // Nothing completes here to wait on, so a fixed pause gives a stray request time to arrive
        // before the test checks that deviced stayed null.
        Thread.sleep(300);
        assertNull(a.deviced);
    }

    @Test
    public void postCarriesUidAndTokenAndOnlyAnIssuedTokenIsAccepted() throws Exception {
        ReplacementServer.Account a = Backend.signIn("13800000003", "secret3");
        // The token saved at sign-in is accepted, and the new device id is stored.
        assertEquals("T", post(InterfaceUrl.JPUSH_TAG, "udeviced", "ok-device").getString("flag"));
        assertEquals("ok-device", a.deviced);

        // Replacing the stored token makes the next request carry a token the server never issued.
        YLASharedPref.getInstance().setToken("forged");
        JSONObject refused = post(InterfaceUrl.JPUSH_TAG, "udeviced", "forged-device");
        assertEquals("F", refused.getString("flag"));
        assertEquals("401", refused.getString("err_code"));
        // The refused request left the earlier device id in place.
        assertEquals("ok-device", a.deviced);
    }

    @Test
    public void singleMultipartUploadIsKeptAndServedBack() throws Exception {
        File file = File.createTempFile("avatar", ".png");
        // The bytes include 0xff, zero, CR, LF and dashes, so any text decoding or stripping along
        // the way would break the equality check.
        byte[] bytes = {1, 2, 3, 4, 5, (byte) 0xff, 0, '\r', '\n', '-', '-'};
        Files.write(file.toPath(), bytes);
        final String[] reply = new String[1];
        Map<String, String> params = new HashMap<>();
        params.put("objId", "13800000004");
        VolleyQueueController.getInstance(ctx).getRuquestQueue().add(new RequestHelper().singleMultipartRequest(
                InterfaceUrl.UPLOAD_IMG_SINGLE_URL, (Response.Listener<String>) s -> reply[0] = s, null, "inputStream", file, params));
        Backend.await(() -> reply[0] != null);
        // The server answers with a JSON result whose m_url serves the stored file.
        String url = JSONObject.parseObject(reply[0]).getJSONObject("result").getString("m_url");
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, readAll(in));
        }
    }

    private JSONObject post(String url, String key, String value) throws Exception {
        final String[] reply = new String[1];
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        VolleyQueueController.getInstance(ctx).getRuquestQueue().add(new RequestHelper()
                .PostRequest(url, params, (Response.Listener<String>) s -> reply[0] = s, null));
        Backend.await(() -> reply[0] != null);
        return JSONObject.parseObject(reply[0]);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Reads until read returns -1 (or 0) and copies each chunk with its actual length n.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
