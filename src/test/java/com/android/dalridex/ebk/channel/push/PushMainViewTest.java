/*
 * Drives the PushMainView settings screen under Robolectric. It covers the toggles loaded from
 * DBHelper row 1, the status line taken from ActivityManager's running-services list, clicks
 * written back to that row, the on/off switch starting and stopping PushAlimService, and the home
 * button. stored() reads row 1 through a new DBHelper, and EntryPointsTest uses it too.
 */
package com.android.dalridex.ebk.channel.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class PushMainViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private PushMainView open() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be found and clicked.
        return Robolectric.buildActivity(PushMainView.class).setup().get();
    }

    private static boolean checked(PushMainView view, int id) {
        return ((ToggleButton) view.findViewById(id)).isChecked();
    }

    private static String status(PushMainView view) {
        return ((TextView) view.findViewById(R.id.status)).getText().toString();
    }

    static DBHelper.ServiceSettings stored(Context context) {
        DBHelper db = new DBHelper(context);
        DBHelper.ServiceSettings row = db.get(1);
        db.cleanup();
        return row;
    }

    @Test
    public void opensWithSeededSettingsAndStoppedStatus() {
        PushMainView view = open();

        assertTrue(checked(view, R.id.btnVibrate));
        assertTrue(checked(view, R.id.btnSound));
        assertTrue(checked(view, R.id.btnAutoStart));
        // The switch is off because the shadow ActivityManager lists no running services unless a
        // test adds one.
        assertFalse(checked(view, R.id.btnOnOff));
        assertEquals(app.getString(R.string.pushServiceStatusStopped), status(view));
    }

    @Test
    public void statusSaysRunningWhenTheServiceRuns() {
        // The screen counts the service as running when this list holds an entry with its
        // component, so one entry is faked.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, PushAlimService.class);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(Collections.singletonList(info));

        PushMainView view = open();

        assertTrue(checked(view, R.id.btnOnOff));
        assertEquals(app.getString(R.string.pushServiceStatusRunning), status(view));
    }

    @Test
    public void switchClicksAreStoredAndShownOnReopen() {
        PushMainView view = open();
        view.findViewById(R.id.btnVibrate).performClick();
        view.findViewById(R.id.btnAutoStart).performClick();

        // Each click is stored at once. After vibrate and auto-start are switched off from the
        // seeded all-on row, the row reads vibrate N, sound Y and boot N.
        DBHelper.ServiceSettings row = stored(app);
        assertEquals("N", row.vibrate_yn);
        assertEquals("Y", row.sound_yn);
        assertEquals("N", row.boot_start_yn);

        view.findViewById(R.id.btnVibrate).performClick();
        assertEquals("Y", stored(app).vibrate_yn);
        // This click is not read back from the row here; reopening shows it stored as off, along
        // with vibrate back on and auto-start still off.
        view.findViewById(R.id.btnSound).performClick();

        PushMainView again = open();
        assertTrue(checked(again, R.id.btnVibrate));
        assertFalse(checked(again, R.id.btnSound));
        assertFalse(checked(again, R.id.btnAutoStart));
    }

    @Test
    public void onOffSwitchStartsAndStopsTheService() {
        PushMainView view = open();
        ComponentName service = new ComponentName(app, PushAlimService.class);

        view.findViewById(R.id.btnOnOff).performClick();
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent());
        // The status changes on the open screen, without reopening it.
        assertEquals(app.getString(R.string.pushServiceStatusRunning), status(view));

        view.findViewById(R.id.btnOnOff).performClick();
        assertEquals(service, shadowOf(app).getNextStoppedService().getComponent());
        assertEquals(app.getString(R.string.pushServiceStatusStopped), status(view));
    }

    @Test
    public void homeButtonDimsWhilePressedAndClosesTheScreen() {
        PushMainView view = open();
        ImageButtonView home = view.findViewById(R.id.btn_home);
        long now = SystemClock.uptimeMillis();

        // Press and release at (1, 1), inside the button: the press sets a dimming animation and
        // the release clears it.
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNotNull(home.getAnimation());
        home.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertNull(home.getAnimation());
        // The screen closes only after the main looper runs what the release queued.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(view.isFinishing());
    }
}
