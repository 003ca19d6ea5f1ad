/*
 * Robolectric tests that run MainActivity against a local HTTP server, which serves the byte array
 * named by the file_url system property. Each test then drives the main looper until the floating
 * action button is enabled again. The tests check the status texts, the speeds, the circle draws,
 * the stalled and failed downloads, starting with no network, the boost dialog flow with its ad
 * log calls, and the crash email intent. The server thread reads the static fields file, tail and
 * stallMillis, and the stall test resets tail and stallMillis afterwards.
 */
package com.taldavio.networkspeedbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The file that file_url names, served from 127.0.0.1 (404 when null), and its tail, sent after a stall. */
    static byte[] file = new byte[0], tail = new byte[0];
    /**
     * Pause in milliseconds between sending file and tail; zero sends both without waiting.
     */
    static long stallMillis = 0;

    @BeforeClass
    public static void serveFile() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when building file_url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (file == null) {
                // A length of -1 means the 404 has no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                // The length covers both parts, so the client reads one response whose last bytes
                // arrive only after the stall.
                exchange.sendResponseHeaders(200, file.length + tail.length);
                exchange.getResponseBody().write(file);
                // Pushes the first part to the client before the sleep, so the reader gets it and
                // then waits.
                exchange.getResponseBody().flush();
                try {
                    Thread.sleep(stallMillis);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                exchange.getResponseBody().write(tail);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("file_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/speed.bin");
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Polls at most 600 times, 100 ms apart (about a minute), and idles the main looper each
        // time so that posted results run. If the condition is never met, it stops quietly and
        // lets the assertions report the failure.
        for (int tries = 0; tries < 600 && !done.getAsBoolean(); tries++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // lets the circles' animation run out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static MainActivity startAndMeasure(int fileSize) throws Exception {
        // A negative size becomes null, so the server answers 404.
        file = fileSize < 0 ? null : new byte[fileSize];
        // A mobile-only connection, so the activity's connection check passes.
        CheckNetworkConnectionTest.setNetwork(false, true);
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> app.fab.isEnabled());
        return app;
    }

    @Test
    public void startMeasuresTheFileInKbPerSecond() throws Exception {
        MainActivity app = startAndMeasure(1500);

        assertEquals("Connected", app.txtInternetStatus.getText().toString());
        assertEquals("Done", app.txtDownload.getText().toString());
        assertEquals("Done", app.txtUpload.getText().toString());
        // 1500 bytes / 1024 is about 1.46 Kb/s; upload is expected at a third of that, about 0.49.
        assertEquals(1500 / 1024.0, app.downloadSpeed, 1e-9);
        assertEquals(1500 / 1024.0 / 3, app.uploadSpeed, 1e-9);
        assertTrue(app.fab.isEnabled());
        // Outer radius 100 with a full 360 sweep; inner radii 50 and 45 mean value width percents
        // of 50 and 55, and one format digit shows 1.46 as 1.5.
        assertEquals("[circle 100.0, arc 360.0, circle 50.0, 1.5 Kb/s]",
                CircleDisplayControlTest.draw(app.circleDownloadSpeed).toString());
        assertEquals("[circle 100.0, arc 360.0, circle 45.0, 0.5 Kb/s]",
                CircleDisplayControlTest.draw(app.circleUploadSpeed).toString());
    }

    @Test
    public void readStalledPastTheTenSecondsAveragesOverTenSeconds() throws Exception {
        tail = new byte[1024];
        stallMillis = 10500;
        MainActivity app = startAndMeasure(102400);
        tail = new byte[0];
        stallMillis = 0;

        // 102400 bytes plus the 1024-byte tail make 103424 bytes, divided over 10 seconds, not the
        // 10.5 seconds actually spent.
        assertEquals(103424 / 10.0 / 1024, app.downloadSpeed, 1e-9);
    }

    @Test
    public void onlyAFailedDownloadFailsTheMeasurement() throws Exception {
        File notADirectory = File.createTempFile("storage", null);
        // Points external storage under a regular file, so nothing can be written there; the
        // download is still expected to count as Done.
        ShadowEnvironment.setExternalStorageDirectory(notADirectory.toPath().resolve("root"));
        MainActivity app = startAndMeasure(1500);
        assertEquals("Done", app.txtDownload.getText().toString());
        assertEquals(1500 / 1024.0, app.downloadSpeed, 1e-9);

        // -1 makes the server answer 404, and both labels are expected to read Failed.
        app = startAndMeasure(-1);
        assertEquals("Failed", app.txtDownload.getText().toString());
        assertEquals("Failed", app.txtUpload.getText().toString());
    }

    @Test
    public void startWithoutNetworkMeasuresNothing() {
        CheckNetworkConnectionTest.setNetwork(false, false);
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Not connected", app.txtInternetStatus.getText().toString());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals("", app.txtDownload.getText().toString());
        assertEquals("", app.txtUpload.getText().toString());
        assertFalse(app.fab.isEnabled());
    }

    @Test
    public void boostMeasuresAgainAndEndsInSummary() throws Exception {
        MainActivity app = startAndMeasure(1024);

        // Without network, a click is expected to show only a toast and open no dialog.
        CheckNetworkConnectionTest.setNetwork(false, false);
        app.fab.performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        file = new byte[3072];
        CheckNetworkConnectionTest.setNetwork(true, false);
        app.fab.performClick();
        ProgressDialog progress = app.progressBar;
        assertTrue(progress.isShowing());
        // ProgressDialog is an AlertDialog, so this waits until a different alert dialog, the
        // summary, becomes the latest one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);

        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
        // 3072 bytes / 1024 gives 3.0 Kb/s down and a third of that, 1.0 Kb/s, up.
        assertEquals("Download speed: 3.0 Kb/s\nUpload Speed: 1.0 Kb/s", shadowOf(summary).getMessage().toString());
        summary.getButton(Dialog.BUTTON_NEUTRAL).performClick();
        // Lets the dismissal posted by the button click run before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(summary.isShowing());
        app.onBackPressed();
        List<ShadowLog.LogItem> adCalls = ShadowLog.getLogsForTag("StartAppAd");
        // Only the last three StartAppAd log lines are compared, since earlier calls in the run
        // come before them.
        assertEquals("[showAd, loadAd, onBackPressed]", adCalls.subList(adCalls.size() - 3, adCalls.size()).stream()
                .map(item -> item.msg).collect(Collectors.toList()).toString());
        assertTrue(app.isFinishing());
    }

    @Test
    public void crashIsSentByEmail() throws Exception {
        startAndMeasure(0);

        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).contains(StringStaticResource.packageName));
        // Log.getStackTraceString gives the exception line followed by tab-indented "at" frames.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom\n\tat "));
    }
}
