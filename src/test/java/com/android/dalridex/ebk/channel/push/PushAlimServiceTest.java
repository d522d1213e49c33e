/*
 * Runs PushAlimService under Robolectric against the in-process PushServer and checks the client's
 * side of the protocol through the lines the server prints. The server uses real loopback sockets
 * on its own threads, so every check waits with server.await for at most WAIT milliseconds. Work
 * the service posts to the main looper runs only when the test idles that looper by hand. After
 * each test the service is destroyed before the server closes, and fields a test left null are
 * skipped.
 */
package com.android.dalridex.ebk.channel.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import pushserver.PushServer;

/** The push service against the server stand-in from stubs/. */
@RunWith(RobolectricTestRunner.class)
public class PushAlimServiceTest {

    private static final String PHONE = "01012345678";
    private static final long WAIT = 5000;

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final TelephonyManager tm =
            (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    private PushServer server;
    private ServiceController<PushAlimService> service;

    @Before
    public void phone() {
        shadowOf(tm).setLine1Number(PHONE);
        shadowOf(tm).setNetworkOperatorName("SKTelecom");
    }

    @After
    public void stop() throws IOException {
        if (service != null) {
            service.destroy();
        }
        if (server != null) {
            server.close();
        }
    }

    private void startServer() throws IOException {
        server = new PushServer(Integer.parseInt(app.getString(R.string.pushServerPort)), System.out);
    }

    private void startService() {
        service = Robolectric.buildService(PushAlimService.class).create();
    }

    /** Starts the server, then the service, and returns the registration that the server printed. */
    private String connect() throws Exception {
        startServer();
        startService();
        return server.await("registration", WAIT);
    }

    /** Runs the main looper, where the service's handler posts, until a notification shows. */
    private Notification pushAndAwaitNotification(String line) throws Exception {
        // Clearing first makes get(0) below the notification for this push, and not one left from
        // an earlier push in the same test.
        nm.cancelAll();
        server.push(line);
        server.await("answer LIS1030U 0000", WAIT);
        // The post may arrive after an idle has run, so the loop idles again every 20 ms until a
        // notification appears or WAIT runs out.
        for (long end = System.currentTimeMillis() + WAIT; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!shadowOf(nm).getAllNotifications().isEmpty()) {
                return shadowOf(nm).getAllNotifications().get(0);
            }
        }
        throw new AssertionError("no notification");
    }

    @Test
    public void registersThePhoneAndKeepsTheLineAlive() throws Exception {
        String registration = connect();
        // The server reads one byte for carrier, so SKTelecom shows as S; answered 0000 means the
        // server accepted the phone and will push to it.
        assertEquals("registration phone=" + PHONE + " model=" + Build.MODEL + " carrier=S os="
                + Build.VERSION.RELEASE + " answered 0000", registration);

        // The test passes only if an ALIVE probe reaches the server after this push and is
        // answered within WAIT.
        server.push("hello|3|1");
        server.await("ALIVE answered", WAIT);
    }

    @Test
    public void registersWithoutANetworkOperator() throws Exception {
        shadowOf(tm).setNetworkOperatorName("");

        assertTrue(connect().endsWith(" carrier= os=" + Build.VERSION.RELEASE + " answered 0000"));
    }

    @Test
    public void pushIsAnsweredAndShownAsNotification() throws Exception {
        connect();

        Notification noti = pushAndAwaitNotification("hello|3|1");

        assertEquals(app.getString(R.string.PushTitleString), noti.extras.getString(Notification.EXTRA_TITLE));
        // The body fields arrive padded. hello fills the 80-byte message field with 75 trailing
        // spaces, and badge 3 fills its 2-byte field as "3 ", so the text is those 80 characters
        // followed by (3 ) sound=1.
        assertEquals(String.format("%-80s", "hello") + "(3 ) sound=1",
                noti.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.pushTickerText), noti.tickerText.toString());
        assertEquals(R.drawable.icon_push_hanalogo, noti.icon);
        Intent tap = shadowOf(noti.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("weather", tap.getData().getScheme());
        String prefix = app.getString(R.string.HanaNCBS_PackageName);
        assertEquals(app.getString(R.string.HanaNCBS_HostUrl), tap.getStringExtra(prefix + ".HostUrl"));
        assertEquals(app.getString(R.string.HanaNCBS_ApprovalServiceUrl), tap.getStringExtra(prefix + ".ServiceUrl"));
    }

    @Test
    public void notificationSoundAndVibrationFollowTheStoredSettings() throws Exception {
        connect();
        String[][] cases = {{"Y", "Y"}, {"Y", "N"}, {"N", "Y"}, {"N", "N"}};
        // Expected default bits, in the same order as cases; for example {N, Y} at index 2 expects
        // DEFAULT_VIBRATE alone.
        int[] defaults = {Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE,
                Notification.DEFAULT_SOUND, Notification.DEFAULT_VIBRATE, 0};

        for (int i = 0; i < cases.length; i++) {
            // The settings change between pushes on the same running service, so each notification
            // must follow the row as it is stored at that moment.
            EntryPointsTest.store(app, "Y", cases[i][0], cases[i][1]);
            Notification noti = pushAndAwaitNotification("case " + i);
            assertEquals("sound " + cases[i][0] + ", vibrate " + cases[i][1], defaults[i],
                    noti.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
        }
    }

    @Test
    public void connectsOnceTheServerIsUpAndClosesTheLineOnStop() throws Exception {
        startService();
        Thread.sleep(500);
        startServer();

        // This is longer than WAIT, to give the service time to try again once the server is up.
        server.await("registration", 15000);
        service.destroy();
        service = null;
        server.await("line closed", WAIT);
    }

    @Test
    public void stopWhileAwaitingTheAliveAckDoesNotReconnect() throws Exception {
        connect();
        // Held probes are only printed, so the client is left waiting for its ALIVE reply when it
        // is stopped.
        server.setAnswerAlive(false);
        server.push("hello|3|1");
        server.await("ALIVE held", WAIT);

        service.destroy();
        service = null;

        server.await("line closed", WAIT);
        // No port list request within 2 s after the line closed shows that the stopped service did
        // not go back to the master port.
        assertThrows(AssertionError.class, () -> server.await("port list sent", 2000));
    }

    @Test
    public void refusedRegistrationLeavesTheClientUnregistered() throws Exception {
        startServer();
        // This is set before the service starts, so the very first registration is refused.
        server.setRegistrationRetCd("9999");
        startService();

        assertTrue(server.await("registration", WAIT).endsWith("answered 9999"));
        server.await("line closed", WAIT);
    }

    @Test
    public void pushShorterThanItsFieldsIsAnsweredWithTheErrorCode() throws Exception {
        connect();

        // Four bytes is shorter than the push body that push() builds (4 + 16 + 80 + 2 + 1 = 103
        // bytes), and the client answers it with retCd 9001.
        server.sendPush("HBIZ".getBytes());

        server.await("answer LIS1030U 9001", WAIT);
    }
}
