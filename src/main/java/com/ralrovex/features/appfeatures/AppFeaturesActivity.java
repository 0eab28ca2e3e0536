package com.ralrovex.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.ralrovex.base.BaseActivity;
import com.uberfables.ralrovex.keyboard.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Feature comparison screen. Only the toolbar is set up in code.
 */
public class FreeVsProActivity extends BaseActivity {
    private Toolbar toolbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_vs_pro);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupActionBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The base menu must supply at least two items, or getItem throws.
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        return true;
    }

    private void setupActionBar() {

        // Exceptions are printed and swallowed. Because setupNavigation is inside the try, an
        // earlier failure leaves the navigation button with no click handler.
        try {
            a(toolbar);
            if (f() != null) {
                f().a("APP FEATURES");
            }
            f().b("WHAT YOU GET");
            f().a(true);
            f().b(true);
            a(toolbar);
            setupNavigation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupNavigation() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeVsProActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().b(this)) {
            EventBus.getDefault().a(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().b(this)) {
            EventBus.getDefault().c(this);
        }
    }

}
