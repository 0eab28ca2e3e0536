package com.ralrovex.features.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.ralrovex.features.floatingswitch.KeyboardManagerActivity;
import com.ralrovex.features.floatingswitch.LeFloatingSwitchService;
import com.uberfables.ralrovex.keyboard.R;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import app.prefs.AppPreferences;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SetupWizardActivityTest {

    public static final InputMethodInfo OWN_KEYBOARD = new InputMethodInfo(
            "com.uberfables.ralrovex.keyboard", "com.ralrovex.core.RalroVexKeyboard", "RalroVex", null);

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Sets the system's view of the keyboard: enabled in the list, and the default or not. */
    public static void keyboard(boolean enabled, boolean isDefault) {
        ShadowInputMethodManager imm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class));
        imm.setInputMethodInfoList(List.of(OWN_KEYBOARD));
        imm.setEnabledInputMethodInfoList(enabled ? List.of(OWN_KEYBOARD) : List.of());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, isDefault ? OWN_KEYBOARD.getId() : "other/.Keyboard");
    }

    @Before
    public void reset() {
        LeFloatingSwitchService.Companion.setRunning(false);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void pauseScreens() {
        for (ActivityController<?> screen : opened) screen.pause();
    }

    private ActivityController<SetupWizardActivity> open() {
        ActivityController<SetupWizardActivity> controller = Robolectric.buildActivity(SetupWizardActivity.class).setup();
        opened.add(controller);
        return controller;
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theStepsFollowTheKeyboardsState() {
        keyboard(false, false);
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<SetupWizardActivity> controller = open();
        SetupWizardActivity setup = controller.get();
        assertFalse(setup.findViewById(R.id.card_step2).isClickable());
        assertEquals(View.INVISIBLE, setup.findViewById(R.id.card_step4).getVisibility());
        setup.findViewById(R.id.card_step1).performClick();
        IntentForResult settings = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, settings.intent.getAction());
        // Opened as a plain start: coming back from it must not turn the floating switch on.
        assertEquals(-1, settings.requestCode);

        keyboard(true, false);
        controller.pause().stop().restart().resume();
        assertFalse(setup.findViewById(R.id.card_step1).isClickable());
        setup.findViewById(R.id.card_step2).performClick();
        assertEquals(KeyboardManagerActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());

        keyboard(true, true);
        controller.pause().stop().restart().resume();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.card_step4).getVisibility());
        View root = ((android.view.ViewGroup) setup.findViewById(android.R.id.content)).getChildAt(0);
        setup.findViewById(R.id.card_step3).performClick();
        int listeners = layoutListeners(root);
        setup.findViewById(R.id.card_step3).performClick();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.edittxt_test).getVisibility());
        assertEquals(listeners, layoutListeners(root));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(app().getNextStartedService());
        assertFalse(((CheckBox) setup.findViewById(R.id.checkLeFLoating)).isChecked());
    }

    private static int layoutListeners(View view) {
        Object list = ReflectionHelpers.getField(view.getViewTreeObserver(), "mOnGlobalLayoutListeners");
        return list == null ? 0 : (Integer) ReflectionHelpers.callInstanceMethod(list, "size");
    }

    @Test
    public void theCheckboxStartsTheSwitchAsksForThePermissionAndStopsIt() {
        keyboard(true, true);
        ShadowSettings.setCanDrawOverlays(false);
        SetupWizardActivity setup = open().get();
        CheckBox box = setup.findViewById(R.id.checkLeFLoating);

        box.setChecked(true);
        IntentForResult ask = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertNull(shadowOf(setup).getNextStartedActivityForResult());
        assertFalse(box.isChecked());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(app().getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(setup).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(box.isChecked());
        assertEquals(LeFloatingSwitchService.class.getName(), app().getNextStartedService().getComponent().getClassName());

        while (app().getNextStartedService() != null || app().getNextStoppedService() != null) { }
        box.setChecked(false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(LeFloatingSwitchService.class.getName(), app().getNextStoppedService().getComponent().getClassName());
        assertNull(app().getNextStartedService());
    }

    @Test
    public void aRefusedTickLeavesTheBoxOffAndThePickerHidden() {
        keyboard(true, true);
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<SetupWizardActivity> controller = open();
        SetupWizardActivity setup = controller.get();
        ((CheckBox) setup.findViewById(R.id.checkLeFLoating)).setChecked(true);
        shadowOf(setup).receiveResult(shadowOf(setup).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        controller.pause().stop().restart().resume();
        assertFalse(((CheckBox) setup.findViewById(R.id.checkLeFLoating)).isChecked());
        assertEquals(View.GONE, setup.findViewById(R.id.view_transparency).getVisibility());
    }

    @Test
    public void theTransparencyPickerStoresTheValueAndRestartsTheRunningSwitch() {
        keyboard(true, true);
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(LeFloatingSwitchService.class).create().startCommand(0, 1);
        SetupWizardActivity setup = open().get();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.view_transparency).getVisibility());

        ((SeekBar) setup.findViewById(R.id.sb_transparency)).setProgress(4);
        setup.findViewById(R.id.button_apply).performClick();
        assertEquals(500, new AppPreferences().getTransparency());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent stopped = app().getNextStoppedService();
        Intent started = app().getNextStartedService();
        assertEquals(LeFloatingSwitchService.class.getName(), stopped.getComponent().getClassName());
        assertEquals(LeFloatingSwitchService.class.getName(), started.getComponent().getClassName());
        LeFloatingSwitchService restarted = Robolectric.buildService(LeFloatingSwitchService.class, started).create().startCommand(0, 1).get();
        ShadowWindowManagerImpl windows = Shadow.extract(restarted.getSystemService(Context.WINDOW_SERVICE));
        List<View> overlays = windows.getViews(); // the new switch and its bin come last
        assertEquals(0.5f, overlays.get(overlays.size() - 2).getAlpha(), 0.001f);
    }
}
