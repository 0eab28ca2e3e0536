/*
 * Shows the activity_free_vs_pro layout under a toolbar whose navigation button finishes the
 * screen. onCreate must store the toolbar before setupActionBar, which makes it the action bar and
 * attaches that handler. While in the foreground the activity is registered on the default
 * EventBus, and other code opens it through Companion.start or the static start that forwards
 * there.
 */
package com.ralrovex.features.appfeatures;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import app.ui.BaseProActivity;
import com.uberfables.ralrovex.keyboard.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Feature comparison screen. Only the toolbar is set up in code.
 */
public class AppFeaturesActivity extends BaseProActivity {
    /**
     * The single Companion instance; its private constructor keeps it the only one.
     */
    public static final Companion Companion = new Companion();

    private Toolbar toolbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_vs_pro);
        this.toolbar = findViewById(R.id.toolbar);
        setupActionBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so the menu is shown with whatever the base class added; nothing is
        // inflated here.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    private void setupActionBar() {

        // Exceptions are printed and swallowed. Because setupNavigation is inside the try, an
        // earlier failure leaves the navigation button with no click handler.
        try {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("APP FEATURES");
            }
            getSupportActionBar().setSubtitle("WHAT YOU GET");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            setSupportActionBar(toolbar);
            setupNavigation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupNavigation() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen; the one below it in the task shows again.
                AppFeaturesActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isRegistered check keeps a repeated onResume from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering on pause means no events reach the screen while it is not in the
        // foreground.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** The same start as Companion.start, for Kotlin callers (what @JvmStatic would give). */
    public static void start(Context context) {
        Companion.start(context);
    }

    public static final class Companion {

        public void start(Context context) {
            Intent intent = new Intent(context, AppFeaturesActivity.class);
            // Brings a running features screen to the front instead of stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }

        private Companion() {
        }
    }
}
