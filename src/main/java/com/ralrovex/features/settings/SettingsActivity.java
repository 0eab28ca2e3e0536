/*
 * Settings screen: onCreate places the fragment once and titles the action bar, and both back
 * paths end in finish(). The Up button is routed to onBackPressed, so it also starts the home page
 * first when this screen is alone in its task. Other code opens it through Companion.start or the
 * static start that forwards there.
 */
package com.ralrovex.features.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import app.settings.ime.ImeSettingsFragment;
import app.ui.BaseProActivity;

import com.ralrovex.features.home.HomePageActivity;
import com.uberfables.ralrovex.keyboard.R;

/**
 * Hosts ImeSettingsFragment in the le_settings container, the way FAQActivity hosts the FAQ
 * fragment. It is a BaseProActivity, so the fragment's go-pro row reaches the purchase flow.
 */
public final class SettingsActivity extends BaseProActivity {

    /**
     * The single Companion instance; its private constructor keeps it the only one.
     */
    public static final Companion Companion = new Companion();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_settings);
        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // replace rather than add, so anything already in le_settings is swapped out.
            this.getSupportFragmentManager().beginTransaction().replace(R.id.le_settings, new ImeSettingsFragment()).commit();
        }

        // Null when the theme provides no action bar; the title and Up arrow are then skipped.
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(this.getString(R.string.home_settings));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // When this is the only activity in the task, the home page is started first so that
        // finishing does not leave the app.
        if (this.isTaskRoot()) {
            HomePageActivity.Companion.start(this);
        }

        // Runs in both cases, so back always closes this screen.
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /** The same start as Companion.start, for Kotlin callers (what @JvmStatic would give). */
    public static void start(Context context) {
        Companion.start(context);
    }

    public static final class Companion {

        public void start(Context context) {
            Intent intent = new Intent(context, SettingsActivity.class);
            // Brings a running settings screen to the front instead of stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }

        private Companion() {
        }
    }
}
