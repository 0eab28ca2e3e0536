/*
 * Guides the user through enabling and then selecting this app's keyboard, and shows a trial text
 * field once it is the default input method. onCreate finds the views, wires clicks and starts
 * slide-in animations. While started, a one-second timer keeps re-checking the keyboard state and
 * switches between step 1, step 2 and the trial area. While resumed, a self-reposting runnable
 * fades in the text of a random page from the inherited pageStore every three seconds. Taps open
 * the input method settings, open the system keyboard picker, or start EditorActivity.
 */
package com.ralrovex.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovex.analytics.EventLogger;
import com.ralrovex.base.BaseActivity;
import com.ralrovex.models.Page;
import com.ralrovex.settings.DefaultEmoteSettings;
import com.ralrovex.views.AutoResizeTextView;
import com.uberfables.ralrovex.keyboard.R;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout firstHalfLayout, secondHalfLayout;
    private LinearLayout step1Layout, step2Layout;
    private Toolbar toolbar;
    private RelativeLayout tutorialLayout;
    private TextView tapHereText;
    private Handler animationHandler;
    private AutoResizeTextView emoteText;
    private EditText hintEditText;
    private RelativeLayout animationLayout;
    private InputMethodManager inputMethodManager;
    private Timer hintTimer;
    private TimerTask hintTimerTask;
    private Runnable animationRunnable;

    /**
     * Returns true as soon as any enabled input method has this app's package name. Matching is by
     * package only, so any input method service declared in this package counts.
     */
    public static boolean isKeyboardEnabled(Context context, InputMethodManager inputMethodManager) {
        // Is our keyboard in the list of enabled IMEs?

        String myPackageName = context.getPackageName();
        List<InputMethodInfo> list = inputMethodManager.getEnabledInputMethodList();

        for (InputMethodInfo i : list) {
            if (!myPackageName.equals(i.getPackageName())) {
                continue;
            }

            return true;
        }

        // not found
        return false;
    }

    /**
     * Compares the ID of this package's input method with the system's default-input-method secure
     * setting. The result is false when no input method from this package is installed, and also
     * when the setting is null, because equals(null) is false.
     */
    public static boolean isKeyboardDefault(Context context, InputMethodManager inputMethodManager) {
        // Is our keyboard the current IME?

        InputMethodInfo ourInfo = findInputMethodInfo(context.getPackageName(), inputMethodManager);
        String defaultIme = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);

        return (ourInfo != null && ourInfo.getId().equals(defaultIme));
    }

    /**
     * Scans every installed input method, not only the enabled ones, and returns the first whose
     * package matches, or null if none does.
     */
    private static InputMethodInfo findInputMethodInfo(String packageName, InputMethodManager inputMethodManager) {
        // Search all IMEs for one that belongs to our package

        List<InputMethodInfo> list = inputMethodManager.getInputMethodList();

        for (InputMethodInfo i : list) {
            if (!packageName.equals(i.getPackageName())) {
                continue;
            }
            return i;
        }

        // not found
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEmoteSettings();
        setContentView(R.layout.activity_main);
        // findViews must run before initHint and setClickListeners, which use the fields it fills.
        // It also creates animationHandler, which onResume and onPause use.
        findViews();
        initHint();
        setupToolbar();
        setClickListeners();
        initInputMethodManager();
        // startAnimations also assigns tutorialLayout, which updateViewVisibility reads; onCreate
        // runs before the onStart and onResume calls that reach that method.
        startAnimations();
        initDefaults();
    }

    private void initHint() {
        animationLayout.bringToFront();
        hintEditText.setHint(getString(R.string.keyboard_trial_hints));
    }

    private void startAnimations() {
        RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.rl1);
        RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.rl2);
        RelativeLayout rl3 = (RelativeLayout) findViewById(R.id.rl3);
        tutorialLayout = (RelativeLayout) findViewById(R.id.rl_tutorial);
        tutorialLayout.bringToFront();

        Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.move);
        Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.move_left);
        Animation anim3 = AnimationUtils.loadAnimation(this, R.anim.move_right);

        rl1.startAnimation(anim1);
        rl2.startAnimation(anim2);
        rl3.startAnimation(anim3);
    }

    private void initEmoteSettings() {
        emoteSettings = new DefaultEmoteSettings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Hides the first item of the menu that the base class inflates.
        menu.getItem(0).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void initInputMethodManager() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    private void setClickListeners() {
        firstHalfLayout.setOnClickListener(this);
        step1Layout.setOnClickListener(this);
        step2Layout.setOnClickListener(this);
        tapHereText.setOnClickListener(this);
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        firstHalfLayout = (RelativeLayout) findViewById(R.id.rl_firstHalf);
        tapHereText = (TextView) findViewById(R.id.tv_tap_here_to_add_more);
        step1Layout = (LinearLayout) findViewById(R.id.ll_step1);
        step2Layout = (LinearLayout) findViewById(R.id.ll_step2);
        secondHalfLayout = (RelativeLayout) findViewById(R.id.ll_secondHalf);
        hintEditText = (EditText) findViewById(R.id.et_keyboard_trial_hints);
        animationLayout = (RelativeLayout) findViewById(R.id.rl_animation);
        emoteText = (AutoResizeTextView) findViewById(R.id.tv_emote1);
        animationHandler = new Handler();
    }

    private void scheduleTextAnimation(final Animation animation) {
        // Gap in milliseconds between text changes; each fade itself is set to last 1500 ms.
        final int delay = 3000;
        // The runnable reposts itself, so once posted it repeats every 3000 ms until onPause
        // removes it. Each run restarts the same 0-to-1 alpha animation with fill-after, so the
        // text fades in and stays visible, and then a random page's text is swapped in.
        animationRunnable = new Runnable() {
            @Override
            public void run() {
                emoteText.startAnimation(animation);
                animation.setDuration(1500);
                animation.setFillAfter(true);
                String rndText = getPageText(getRandomPageIndex());
                emoteText.setText(rndText);
                animationHandler.postDelayed(this, delay);
            }
        };
    }

    private String getPageText(int i) {
        // An empty store returns an empty string, so the random index is never used to read the
        // list.
        if (pageStore.getPageCount(false) == 0) {
            return "";
        }
        Page page = pageStore.getPages(false).get(i);
        return page.getText();
    }

    private int getRandomPageIndex() {
        int min = 0;
        // With 5 pages, max is 4 and nextInt(5) yields 0 to 4. With 0 pages, Math.abs turns -1
        // into 1, so nextInt(2) yields 0 or 1 instead of throwing; getPageText ignores that index
        // because the count is 0.
        int max = Math.abs(pageStore.getPageCount(false) - 1);
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    private void setupToolbar() {
        // Any exception from toolbar setup is printed and swallowed, so the activity still starts
        // without a title.
        try {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getString(R.string.app_name));
            }
            getSupportActionBar().setSubtitle(getString(R.string.setupWizard));
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three states are shown. If the keyboard is the default, the tutorial is hidden and the trial
     * field gets focus. If it is enabled but not the default, step 2 (choose it) is shown.
     * Otherwise step 1 (enable it) is shown.
     */
    private void updateViewVisibility() {
        if (isKeyboardDefault(this, inputMethodManager)) {
            tutorialLayout.setVisibility(View.GONE);
            secondHalfLayout.setVisibility(View.VISIBLE);
            hintEditText.requestFocus();
        } else {
            tutorialLayout.setVisibility(View.VISIBLE);
            secondHalfLayout.setVisibility(View.GONE);
            if (isKeyboardEnabled(this, inputMethodManager)) {
                step1Layout.setVisibility(View.GONE);
                step2Layout.setVisibility(View.VISIBLE);
            } else {
                step1Layout.setVisibility(View.VISIBLE);
                step2Layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Polls from the start (delay 0) and then every 1000 ms, so the screen follows changes the
     * user makes in the system settings or picker. TimerTask runs on the timer's background
     * thread, so the view updates are posted through runOnUiThread.
     */
    public void startHintTimer() {
        hintTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateViewVisibility();
                    }
                });
            }
        };
        // A new Timer is created on each onStart, and onStop cancels the previous one.
        hintTimer = new Timer();
        hintTimer.schedule(hintTimerTask, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_step1:
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                startActivityForResult(intent, 0);
                EventLogger.logEvent("Step1");
                break;
            case R.id.ll_step2:
                EventLogger.logEvent("Step2");
                if (inputMethodManager != null)
                    inputMethodManager.showInputMethodPicker();
                break;
            // Both the upper area and the "tap here" text open the editor.
            case R.id.rl_firstHalf:
            case R.id.tv_tap_here_to_add_more:
                EventLogger.logNavigation("EditorPage","HomePage");
                startActivity(new Intent(this, EditorActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onStop has already cancelled both by this point; calling cancel again on a Timer or
        // TimerTask has no further effect.
        hintTimerTask.cancel();
        hintTimer.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        hintTimerTask.cancel();
        hintTimer.cancel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startHintTimer();
    }

    @Override
    protected void onPause() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // Stops the fade cycle while paused; the same runnable is kept and posted again in
        // onResume.
        animationHandler.removeCallbacks(animationRunnable);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The runnable and its animation are built only on the first resume and reused afterwards.
        if (animationRunnable == null) {
            Animation fadeInFadeOutAnimation = new AlphaAnimation(0.0f, 1.0f);
            scheduleTextAnimation(fadeInFadeOutAnimation);
        }
        animationHandler.post(animationRunnable);
        // Refreshes the step views at once on resume instead of waiting up to a second for the
        // next timer tick.
        updateViewVisibility();
    }
}
