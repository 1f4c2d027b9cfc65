/*
 * Tests that AdxApi.getAd requests an ad from a caller-given URL and shows the markup it gets
 * back. A loopback HttpServer records the method and body of each request to /bid. It answers with
 * a fixed bid reply whose seatbid[0].bid[0].adm is the markup. Each call to getAd gets a WebView
 * that starts GONE. The test waits for it to turn VISIBLE, then checks three things: the request
 * was a POST, imp.banner[0] carried width 320 and height 50, and the view loaded the markup. It
 * runs once with the fade-in animation set and once with no animation.
 */
package com.soldarel.adxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The bundled ad library: getAd against an ad server of the caller's, here one on the loopback. */
@RunWith(RobolectricTestRunner.class)
public class AdxApiTest {

    /**
     * Volatile because the server's handler thread writes these fields and the test thread reads
     * them after the wait.
     */
    private volatile String method, body;

    @Test
    public void getAdPostsTheBannerSizeAndShowsTheRepliedMarkup() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built; a
        // backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/bid", ex -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = ex.getRequestBody()) {
                // Drains the whole request body, byte by byte, until end of stream.
                for (int b; (b = is.read()) != -1; ) in.write(b);
            }
            body = in.toString("UTF-8");
            method = ex.getRequestMethod();
            byte[] reply = "{\"id\":\"1\",\"seatbid\":[{\"bid\":[{\"adm\":\"<b>Ad</b>\"}]}]}".getBytes(StandardCharsets.UTF_8);
            // The exact reply length is sent, so the body goes out with a fixed length.
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/bid";
            WebView web = new WebView(AppHost.app());
            // Starting GONE makes the later switch to VISIBLE the sign that the ad was shown.
            web.setVisibility(View.GONE);
            AdxApi adx = new AdxApi();
            adx.setAnimation(AdxApi.AD_ANIMATION_FADEIN);
            // The arguments 50 and 320 come back as h=50 and w=320 in the posted banner, as the
            // assertion below checks.
            adx.getAd(web, AppHost.app(), url, 50, 320);

            assertTrue(AppHost.waitUntil(() -> web.getVisibility() == View.VISIBLE));
            assertEquals("POST", method);
            // The body must be JSON with imp.banner as an array; otherwise parsing throws and the
            // test fails.
            JSONObject banner = new JSONObject(body).getJSONObject("imp").getJSONArray("banner").getJSONObject(0);
            assertEquals("320x50", banner.getInt("w") + "x" + banner.getInt("h"));
            // Robolectric's shadow records the data passed to the WebView's last loadData call.
            assertEquals("<b>Ad</b>", shadowOf(web).getLastLoadData().data);

            // With no animation chosen, the ad is shown without one.
            WebView plain = new WebView(AppHost.app());
            plain.setVisibility(View.GONE);
            new AdxApi().getAd(plain, AppHost.app(), url, 50, 320);
            assertTrue(AppHost.waitUntil(() -> plain.getVisibility() == View.VISIBLE));
            assertEquals("<b>Ad</b>", shadowOf(plain).getLastLoadData().data);
        } finally {
            // Stops without waiting for open exchanges and frees the port, also when an assertion
            // failed.
            server.stop(0);
        }
    }
}
