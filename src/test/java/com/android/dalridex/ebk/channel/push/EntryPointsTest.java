/*
 * Checks the ways PushAlimService is started or stopped without the settings screen: the
 * PushAutoStart and PushAutoStop activities, and the receiver of boot-completed and connectivity
 * broadcasts. Tests write DBHelper row 1 with store() where they need other flags, and read it
 * back with PushMainViewTest.stored(). Robolectric's shadow application keeps started and stopped
 * services in queues that getNextStartedService and getNextStoppedService take from, and each
 * gives null when its queue is empty.
 */
package com.android.dalridex.ebk.channel.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The activities other apps start, and the receiver for boot and network changes. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {

    private static final String BOOT = Intent.ACTION_BOOT_COMPLETED;
    private static final String CONNECTIVITY = ConnectivityManager.CONNECTIVITY_ACTION;

    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName service = new ComponentName(app, PushAlimService.class);

    /**
     * Overwrites row 1, the row stored() reads back, so later broadcasts and activities see these
     * Y/N flags; PushAlimServiceTest uses it too.
     */
    static void store(Application app, String boot, String sound, String vibrate) {
        DBHelper db = new DBHelper(app);
        db.update(new DBHelper.ServiceSettings(1, boot, sound, vibrate, 10));
        db.cleanup();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Robolectric delivers the broadcast on the main looper, so the receiver runs only when
        // the looper is idled, which must happen before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void autoStartStartsTheServiceAndCloses() {
        Activity activity = Robolectric.buildActivity(PushAutoStart.class).create().get();

        assertEquals(service, shadowOf(app).getNextStartedService().getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoStopStopsTheServiceAndTurnsAutoStartOff() {
        // Sound N and vibrate Y differ from each other, so the assertions below show that only the
        // boot flag is rewritten and the other two are kept as stored.
        store(app, "Y", "N", "Y");

        Activity activity = Robolectric.buildActivity(PushAutoStop.class).create().get();

        assertEquals(service, shadowOf(app).getNextStoppedService().getComponent());
        DBHelper.ServiceSettings row = PushMainViewTest.stored(app);
        assertEquals("N", row.boot_start_yn);
        assertEquals("N", row.sound_yn);
        assertEquals("Y", row.vibrate_yn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bootStartsTheServiceOnlyWhenAutoStartIsOn() {
        // There is no store() first: the service starts only because the seeded row has auto-start
        // on.
        broadcast(new Intent(BOOT));
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent());

        store(app, "N", "Y", "Y");
        broadcast(new Intent(BOOT));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void networkLossStopsTheServiceAndReconnectStartsIt() {
        broadcast(new Intent(CONNECTIVITY).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        assertEquals(service, shadowOf(app).getNextStoppedService().getComponent());
        assertNull(shadowOf(app).getNextStartedService());

        // Without the no-connectivity extra, the broadcast counts as a reconnect.
        broadcast(new Intent(CONNECTIVITY));
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent());
    }

    @Test
    public void reconnectLeavesTheServiceOffWhenAutoStartIsOff() {
        store(app, "N", "Y", "Y");

        // An explicit false is also a reconnect, yet with auto-start off nothing starts.
        broadcast(new Intent(CONNECTIVITY).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));

        assertNull(shadowOf(app).getNextStartedService());
    }
}
