/*
 * Tests LeFloatingSwitchService, a foreground service that adds two overlay windows, the switch
 * first and then the bin, which stays invisible until needed. reset runs before each test: it
 * clears the running flag and sticky EventBus events left by earlier tests, reports the overlay
 * permission as granted, and stores the switch's last position and transparency. The tests drive
 * the switch with synthetic touch events: a tap opens the keyboard picker, while a drag onto the
 * bin stops the service, unticks the floating option in the setup wizard and stores a position off
 * the bin for the next start.
 */
package com.ralrovex.features.floatingswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.ralrovex.features.setup.SetupWizardActivity;
import com.ralrovex.features.setup.SetupWizardActivityTest;
import com.uberfables.ralrovex.keyboard.R;

import java.util.concurrent.TimeUnit;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

// xxhdpi, a common phone: the 108dp switch is then 324px and can cover the 150px bin.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class LeFloatingSwitchServiceTest {

    /**
     * Opens the same prefs file the service uses, shown by the first test getting back the values
     * written here, and later used to read what the service stored.
     */
    private SharedPreferences prefs;

    @Before
    public void reset() {
        // The running flag is static state in the companion object, so it is reset in case an
        // earlier test left it set.
        LeFloatingSwitchService.Companion.setRunning(false);
        EventBus.getDefault().removeAllStickyEvents();
        ShadowSettings.setCanDrawOverlays(true);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("RalroVexKeyboard", Context.MODE_PRIVATE);
        // Position 120, -300 must come back as the window's layout x and y, and transparency 600
        // as alpha 0.6.
        prefs.edit().putInt("last_x", 120).putInt("last_y", -300).putInt("getTransperency", 600).commit();
    }

    private static ServiceController<LeFloatingSwitchService> start() {
        // One create and a single start command with start id 1, as for a first startService call.
        return Robolectric.buildService(LeFloatingSwitchService.class).create().startCommand(0, 1);
    }

    private static List<View> overlays(Context service) {
        // The shadow window manager lists added views in order, so while no other window exists
        // index 0 is the switch and 1 is the bin.
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at x, y in the view's own coordinates; gestures are built by
        // sending down, move and up in that order.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void theServiceShowsItsNotificationAndTheSwitchAtTheStoredPlaceAndTransparency() {
        LeFloatingSwitchService service = start().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Tapping the foreground notification must open the setup wizard.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SetupWizardActivity.class.getName(), tapped.getComponent().getClassName());

        View button = overlays(service).get(0);
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) button.getLayoutParams();
        assertEquals(120, place.x);
        assertEquals(-300, place.y);
        // The stored 600 becomes alpha 0.6, i.e. 600 / 1000.
        assertEquals(0.6f, button.getAlpha(), 0.001f);
        assertTrue(button.isAttachedToWindow());
        assertEquals(View.INVISIBLE, overlays(service).get(1).getVisibility());
    }

    @Test
    public void aSecondStartKeepsTheOneSwitchAndBin() {
        ServiceController<LeFloatingSwitchService> controller = start();
        // A second start command, with start id 2, must not add a second switch and bin.
        controller.startCommand(0, 2);
        assertEquals(2, overlays(controller.get()).size());
    }

    @Test
    public void aTapOpensTheKeyboardPicker() {
        LeFloatingSwitchService service = start().get();
        View button = overlays(service).get(0);
        // Down and up at the same point with no move in between count as a tap.
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        Intent picker = shadowOf(service).getNextStartedActivity();
        assertEquals(KeyboardManagerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is started from a service, so its intent carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((picker.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The picker is also built and the clock advanced a second, so any delayed work it posts
        // runs inside this test.
        Robolectric.buildActivity(KeyboardManagerActivity.class, picker).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void droppingTheSwitchOnTheBinStopsItUnticksSetupAndItComesBackOffTheBin() {
        // Prepares the keyboard state through SetupWizardActivityTest's helper before the wizard
        // is built, so the floating check box starts ticked.
        SetupWizardActivityTest.keyboard(true, true);
        ServiceController<LeFloatingSwitchService> controller = start();
        LeFloatingSwitchService service = controller.get();
        ActivityController<SetupWizardActivity> setup = Robolectric.buildActivity(SetupWizardActivity.class).setup();
        CheckBox box = setup.get().findViewById(R.id.checkLeFLoating);
        assertTrue(box.isChecked());
        // The user drags the switch from another app, with the setup screen in the background.
        setup.pause().stop();

        View button = overlays(service).get(0);
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        // Robolectric puts each overlay window at its x/y, the bin at 0,0: the first move brings
        // the switch over the bin, the next one drops it there.
        touch(button, MotionEvent.ACTION_MOVE, -190, 210);
        ShadowLooper.idleMainLooper();
        touch(button, MotionEvent.ACTION_MOVE, -190, 212);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Being dropped on the bin makes the service stop itself once the posted work has run.
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Read before destroy, while the window is still attached: the stored last_y must equal
        // this pivot, and last_x must be 0.
        int pivotY = (int) button.getRootView().getPivotY();
        controller.destroy();
        assertFalse(LeFloatingSwitchService.Companion.isRunning());
        assertFalse(button.isAttachedToWindow());
        assertEquals(0, prefs.getInt("last_x", -1));
        assertEquals(pivotY, prefs.getInt("last_y", -1));

        // Bringing the wizard back to the foreground refreshes the check box, which must now show
        // the floating switch off.
        setup.restart().resume();
        assertFalse(box.isChecked());
        setup.pause();

        // Started again, it is off the bin: a short drag moves it and it stays.
        LeFloatingSwitchService again = start().get();
        List<View> windows = overlays(again); // the setup screen's window comes first now
        // The switch is second to last and the bin last, whatever windows came before them.
        View switchAgain = windows.get(windows.size() - 2);
        touch(switchAgain, MotionEvent.ACTION_DOWN, 10, 10);
        // A 10 px move to the right from the stored x of 0 ends at last_x 10, off the bin, so the
        // service keeps running.
        touch(switchAgain, MotionEvent.ACTION_MOVE, 20, 10);
        touch(switchAgain, MotionEvent.ACTION_UP, 20, 10);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(LeFloatingSwitchService.Companion.isRunning());
        assertTrue(switchAgain.isShown());
        assertFalse(shadowOf(again).isStoppedBySelf());
        assertEquals(10, prefs.getInt("last_x", -1));
    }
}
