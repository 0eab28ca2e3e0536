/*
 * Shows the FAQ preference screen and lets its preferences open sub-screens on the fragment back
 * stack. onCreate installs FAQFragment on a fresh start and restores the saved title after
 * recreation. onPreferenceStartFragment swaps in the fragment a preference names. Back and Up pop
 * that stack first. Launcher opens the activity.
 */
package com.ralrovex.features.faq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.prefs.SharedPrefsHolder;

import com.ralrovex.features.home.HomePageActivity;
import com.uberfables.ralrovex.keyboard.R;

import faq.FAQFragment;

public final class FAQActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    public static final Launcher launcher;

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        Bundle extras = pref.getExtras();

        FragmentFactory fragmentFactory = getSupportFragmentManager().getFragmentFactory();
        ClassLoader classLoader = getClassLoader();
        String fragmentClassName = pref.getFragment();
        Fragment fragment = fragmentFactory.instantiate(classLoader, fragmentClassName != null ? fragmentClassName : "");

        // The preference's extras become the new screen's arguments, and the calling screen is set
        // as its target.
        fragment.setArguments(extras);
        fragment.setTargetFragment(caller, 0);
        // Adding to the back stack is what lets Back, Up and onSupportNavigateUp return to the
        // previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.le_settings, fragment).addToBackStack(null).commit();
        this.setTitle(pref.getTitle());
        return true;
    }

    @Override
    public void onBackPressed() {
        // A pushed preference screen goes back to the FAQ first.
        if (this.getSupportFragmentManager().popBackStackImmediate()) {
            return;
        }
        // When the stack is empty and this activity started the task, the home page is launched
        // before finishing.
        if (this.isTaskRoot()) {
            HomePageActivity.Companion.start(this);
        }

        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not a BaseProActivity: the preferences the FAQ's analytics read are set up here.
        SharedPrefsHolder.init(this.getApplicationContext());
        this.setContentView(R.layout.activity_settings);
        // After recreation the fragment manager restores the fragments and back stack itself, so
        // adding FAQFragment again would stack a duplicate.
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction().replace(R.id.le_settings, new FAQFragment()).commit();
        } else {
            this.setTitle(savedInstanceState.getCharSequence("FAQActivityTitle"));
        }

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            // This runs after the restored title is set, so the action bar shows the FAQ string.
            actionBar.setTitle(this.getString(R.string.toolbar_faq));
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar Up arrow is routed through onBackPressed so it behaves exactly like
            // Back.
            this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads, so a pushed screen's title survives recreation.
        outState.putCharSequence("FAQActivityTitle", this.getTitle());
    }

    @Override
    public boolean onSupportNavigateUp() {
        return this.getSupportFragmentManager().popBackStackImmediate() ? true : super.onSupportNavigateUp();
    }

    static {
        launcher = new Launcher();
    }

    public static final class Launcher {

        public void start(Context context) {
            Intent intent = new Intent(context, FAQActivity.class);
            // REORDER_TO_FRONT brings an existing FAQActivity in the task forward instead of
            // stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }

        /**
         * Only the static launcher instance can exist.
         */
        private Launcher() {
        }
    }
}
