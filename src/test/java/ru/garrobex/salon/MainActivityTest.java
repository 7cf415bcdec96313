/*
 * Robolectric tests that point MainActivity at a local HTTP server and steer its replies through
 * the code and delay fields, set before setupActivity launches the activity. They check the
 * WebView start page on success, a non-cancelable dialog that retries after a 503, and a dialog
 * when replies are slow.
 */
package ru.garrobex.salon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private int code = 200;
    private long delay;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            LockSupport.parkNanos(delay);
            // Length -1 sends headers with no body, so only the status code matters.
            exchange.sendResponseHeaders(code, -1);
        });
        server.start();
        MainActivity.testUrlResponse = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void assertStartPage(MainActivity activity) {
        WebView webView = (WebView) shadowOf(activity).getContentView();
        assertEquals(MainActivity.testUrlResponse, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void onlineShowsStartPage() {
        assertStartPage(Robolectric.setupActivity(MainActivity.class));
    }

    @Test
    public void offlineDialogRetriesOnOk() {
        code = 503;
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(activity.getString(R.string.check_internet), shadowOf(dialog).getTitle());
        // The server is switched to success before OK is pressed, so the retry gets 200.
        code = 200;
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs tasks queued on the main looper before the start page is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertStartPage(activity);
    }

    @Test
    public void slowServerShowsDialog() {
        // 3,000,000,000 ns parks the handler for 3 seconds on each request.
        delay = 3000000000L;
        Robolectric.setupActivity(MainActivity.class);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
